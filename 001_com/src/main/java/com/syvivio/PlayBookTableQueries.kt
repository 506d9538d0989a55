/*
 * Reads playbooks, for one team or for one id, through a single wide LEFT JOIN. Each playbook is
 * flattened with its ordered plays, formations, players, football, lines, shapes, categories and
 * routes into rows of 106 columns. It also writes playbook rows and playbook-to-play links. Each
 * read returns a Query whose private inner class binds the argument, runs the SQL and registers
 * listeners on every table the SQL reads. Each write runs one statement and then calls
 * notifyQueries with the table it changed, so listening queries re-run. The generic select
 * overloads pass raw columns to a caller's mapper in column order, and callers must fold the
 * repeated rows back into nested objects.
 */
package com.syvivio

import androidx.compose.runtime.internal.StabilityInferred
import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Holds the playbook statements over one SqlDriver. As a SuspendingTransacterImpl, its writes
 * suspend until the driver finishes. The notifyQueries it inherits reaches the listeners that the
 * query classes below register with the same driver.
 */
@StabilityInferred(parameters = 0)
public class PlayBookTableQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Maps each result row by reading the cursor by position: 0–6 playbook, 7 play_order, 8–16 play,
   * 17–25 formation, 26–32 its players, 33–41 opposing formation, 42–48 its players, 49–52
   * football, 53–55 line, 56–63 shape, 64–72 category, 73–83 route, 84–94 alternative route,
   * 95–105 motion route. Only the seven playbook columns are forced with !!, which throws if one
   * is NULL. Everything after them can be NULL when a LEFT JOIN finds no match; a playbook with no
   * plays gives one row whose indexes 7–105 are all NULL.
   */
  public fun <T : Any> selectAllPlayBooks(teamId: String, mapper: (
    pb_id: String,
    pb_teamId: String,
    pb_teamUnit: String,
    pb_name: String,
    pb_createdAt: Long,
    pb_updatedAt: Long,
    pb_state: String,
    play_order: Long?,
    p_id: String?,
    p_teamId: String?,
    p_teamUnit: String?,
    p_name: String?,
    p_code: String?,
    snap_yard: Long?,
    p_createdAt: Long?,
    p_updatedAt: Long?,
    p_state: String?,
    f_id: String?,
    f_teamId: String?,
    f_teamUnit: String?,
    f_name: String?,
    f_isTemplate: Boolean?,
    f_middleLine: Double?,
    f_createdAt: Long?,
    f_updatedAt: Long?,
    f_state: String?,
    pl_id: String?,
    pl_tag: String?,
    pl_color: Long?,
    pl_routeColor: Long?,
    pl_x: Double?,
    pl_y: Double?,
    pl_shape: String?,
    of_id: String?,
    of_teamId: String?,
    of_teamUnit: String?,
    of_name: String?,
    of_isTemplate: Boolean?,
    of_middleLine: Double?,
    of_createdAt: Long?,
    of_updatedAt: Long?,
    of_state: String?,
    opl_id: String?,
    opl_tag: String?,
    opl_color: Long?,
    opl_routeColor: Long?,
    opl_x: Double?,
    opl_y: Double?,
    opl_shape: String?,
    pf_id: String?,
    pf_color: Long?,
    pf_x: Double?,
    pf_y: Double?,
    ln_id: String?,
    ln_color: Long?,
    ln_positions: String?,
    sh_id: String?,
    sh_type: String?,
    sh_color: Long?,
    sh_point_X: Double?,
    sh_point_Y: Double?,
    sh_radius: Double?,
    sh_width: Double?,
    sh_height: Double?,
    c_id: String?,
    c_teamId: String?,
    c_teamUnit: String?,
    c_name: String?,
    c_color: Long?,
    c_index: Long?,
    c_createdAt: Long?,
    c_updatedAt: Long?,
    c_state: String?,
    r_id: String?,
    r_teamId: String?,
    r_teamUnit: String?,
    r_name: String?,
    r_code: String?,
    r_steps: String?,
    r_endType: String?,
    r_isUserRoute: Boolean?,
    r_createdAt: Long?,
    r_updatedAt: Long?,
    r_state: String?,
    ar_id: String?,
    ar_teamId: String?,
    ar_teamUnit: String?,
    ar_name: String?,
    ar_code: String?,
    ar_steps: String?,
    ar_endType: String?,
    ar_isUserRoute: Boolean?,
    ar_createdAt: Long?,
    ar_updatedAt: Long?,
    ar_state: String?,
    mr_id: String?,
    mr_teamId: String?,
    mr_teamUnit: String?,
    mr_name: String?,
    mr_code: String?,
    mr_steps: String?,
    mr_endType: String?,
    mr_isUserRoute: Boolean?,
    mr_createdAt: Long?,
    mr_updatedAt: Long?,
    mr_state: String?,
  ) -> T): Query<T> = SelectAllPlayBooksQuery(teamId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getBoolean(21),
      cursor.getDouble(22),
      cursor.getLong(23),
      cursor.getLong(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getLong(28),
      cursor.getLong(29),
      cursor.getDouble(30),
      cursor.getDouble(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getBoolean(37),
      cursor.getDouble(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44),
      cursor.getLong(45),
      cursor.getDouble(46),
      cursor.getDouble(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getLong(50),
      cursor.getDouble(51),
      cursor.getDouble(52),
      cursor.getString(53),
      cursor.getLong(54),
      cursor.getString(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getLong(58),
      cursor.getDouble(59),
      cursor.getDouble(60),
      cursor.getDouble(61),
      cursor.getDouble(62),
      cursor.getDouble(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getLong(68),
      cursor.getLong(69),
      cursor.getLong(70),
      cursor.getLong(71),
      cursor.getString(72),
      cursor.getString(73),
      cursor.getString(74),
      cursor.getString(75),
      cursor.getString(76),
      cursor.getString(77),
      cursor.getString(78),
      cursor.getString(79),
      cursor.getBoolean(80),
      cursor.getLong(81),
      cursor.getLong(82),
      cursor.getString(83),
      cursor.getString(84),
      cursor.getString(85),
      cursor.getString(86),
      cursor.getString(87),
      cursor.getString(88),
      cursor.getString(89),
      cursor.getString(90),
      cursor.getBoolean(91),
      cursor.getLong(92),
      cursor.getLong(93),
      cursor.getString(94),
      cursor.getString(95),
      cursor.getString(96),
      cursor.getString(97),
      cursor.getString(98),
      cursor.getString(99),
      cursor.getString(100),
      cursor.getString(101),
      cursor.getBoolean(102),
      cursor.getLong(103),
      cursor.getLong(104),
      cursor.getString(105)
    )
  }

  /**
   * Passes the 106 values, unchanged and in the same order, into a SelectAllPlayBooks object.
   * Adding or reordering a column in the SQL means changing the mapper signature, the cursor
   * indexes and this constructor call together. Otherwise values of matching types land in the
   * wrong field with no compile error.
   */
  public fun selectAllPlayBooks(teamId: String): Query<SelectAllPlayBooks> =
      selectAllPlayBooks(teamId) { pb_id, pb_teamId, pb_teamUnit, pb_name, pb_createdAt, pb_updatedAt,
          pb_state, play_order, p_id, p_teamId, p_teamUnit, p_name, p_code, snap_yard, p_createdAt,
          p_updatedAt, p_state, f_id, f_teamId, f_teamUnit, f_name, f_isTemplate, f_middleLine,
          f_createdAt, f_updatedAt, f_state, pl_id, pl_tag, pl_color, pl_routeColor, pl_x, pl_y,
          pl_shape, of_id, of_teamId, of_teamUnit, of_name, of_isTemplate, of_middleLine,
          of_createdAt, of_updatedAt, of_state, opl_id, opl_tag, opl_color, opl_routeColor, opl_x,
          opl_y, opl_shape, pf_id, pf_color, pf_x, pf_y, ln_id, ln_color, ln_positions, sh_id,
          sh_type, sh_color, sh_point_X, sh_point_Y, sh_radius, sh_width, sh_height, c_id, c_teamId,
          c_teamUnit, c_name, c_color, c_index, c_createdAt, c_updatedAt, c_state, r_id, r_teamId,
          r_teamUnit, r_name, r_code, r_steps, r_endType, r_isUserRoute, r_createdAt, r_updatedAt,
          r_state, ar_id, ar_teamId, ar_teamUnit, ar_name, ar_code, ar_steps, ar_endType,
          ar_isUserRoute, ar_createdAt, ar_updatedAt, ar_state, mr_id, mr_teamId, mr_teamUnit,
          mr_name, mr_code, mr_steps, mr_endType, mr_isUserRoute, mr_createdAt, mr_updatedAt,
          mr_state ->
        SelectAllPlayBooks(
          pb_id,
          pb_teamId,
          pb_teamUnit,
          pb_name,
          pb_createdAt,
          pb_updatedAt,
          pb_state,
          play_order,
          p_id,
          p_teamId,
          p_teamUnit,
          p_name,
          p_code,
          snap_yard,
          p_createdAt,
          p_updatedAt,
          p_state,
          f_id,
          f_teamId,
          f_teamUnit,
          f_name,
          f_isTemplate,
          f_middleLine,
          f_createdAt,
          f_updatedAt,
          f_state,
          pl_id,
          pl_tag,
          pl_color,
          pl_routeColor,
          pl_x,
          pl_y,
          pl_shape,
          of_id,
          of_teamId,
          of_teamUnit,
          of_name,
          of_isTemplate,
          of_middleLine,
          of_createdAt,
          of_updatedAt,
          of_state,
          opl_id,
          opl_tag,
          opl_color,
          opl_routeColor,
          opl_x,
          opl_y,
          opl_shape,
          pf_id,
          pf_color,
          pf_x,
          pf_y,
          ln_id,
          ln_color,
          ln_positions,
          sh_id,
          sh_type,
          sh_color,
          sh_point_X,
          sh_point_Y,
          sh_radius,
          sh_width,
          sh_height,
          c_id,
          c_teamId,
          c_teamUnit,
          c_name,
          c_color,
          c_index,
          c_createdAt,
          c_updatedAt,
          c_state,
          r_id,
          r_teamId,
          r_teamUnit,
          r_name,
          r_code,
          r_steps,
          r_endType,
          r_isUserRoute,
          r_createdAt,
          r_updatedAt,
          r_state,
          ar_id,
          ar_teamId,
          ar_teamUnit,
          ar_name,
          ar_code,
          ar_steps,
          ar_endType,
          ar_isUserRoute,
          ar_createdAt,
          ar_updatedAt,
          ar_state,
          mr_id,
          mr_teamId,
          mr_teamUnit,
          mr_name,
          mr_code,
          mr_steps,
          mr_endType,
          mr_isUserRoute,
          mr_createdAt,
          mr_updatedAt,
          mr_state,
          )
      }

  /**
   * Keyed by one playbook id, with the same cursor layout as the team-wide overload. Because the
   * joins fan out, even one playbook usually yields many rows, and the mapper runs once per row,
   * not once per playbook.
   */
  public fun <T : Any> selectPlayBook(id: String, mapper: (
    pb_id: String,
    pb_teamId: String,
    pb_teamUnit: String,
    pb_name: String,
    pb_createdAt: Long,
    pb_updatedAt: Long,
    pb_state: String,
    play_order: Long?,
    p_id: String?,
    p_teamId: String?,
    p_teamUnit: String?,
    p_name: String?,
    p_code: String?,
    snap_yard: Long?,
    p_createdAt: Long?,
    p_updatedAt: Long?,
    p_state: String?,
    f_id: String?,
    f_teamId: String?,
    f_teamUnit: String?,
    f_name: String?,
    f_isTemplate: Boolean?,
    f_middleLine: Double?,
    f_createdAt: Long?,
    f_updatedAt: Long?,
    f_state: String?,
    pl_id: String?,
    pl_tag: String?,
    pl_color: Long?,
    pl_routeColor: Long?,
    pl_x: Double?,
    pl_y: Double?,
    pl_shape: String?,
    of_id: String?,
    of_teamId: String?,
    of_teamUnit: String?,
    of_name: String?,
    of_isTemplate: Boolean?,
    of_middleLine: Double?,
    of_createdAt: Long?,
    of_updatedAt: Long?,
    of_state: String?,
    opl_id: String?,
    opl_tag: String?,
    opl_color: Long?,
    opl_routeColor: Long?,
    opl_x: Double?,
    opl_y: Double?,
    opl_shape: String?,
    pf_id: String?,
    pf_color: Long?,
    pf_x: Double?,
    pf_y: Double?,
    ln_id: String?,
    ln_color: Long?,
    ln_positions: String?,
    sh_id: String?,
    sh_type: String?,
    sh_color: Long?,
    sh_point_X: Double?,
    sh_point_Y: Double?,
    sh_radius: Double?,
    sh_width: Double?,
    sh_height: Double?,
    c_id: String?,
    c_teamId: String?,
    c_teamUnit: String?,
    c_name: String?,
    c_color: Long?,
    c_index: Long?,
    c_createdAt: Long?,
    c_updatedAt: Long?,
    c_state: String?,
    r_id: String?,
    r_teamId: String?,
    r_teamUnit: String?,
    r_name: String?,
    r_code: String?,
    r_steps: String?,
    r_endType: String?,
    r_isUserRoute: Boolean?,
    r_createdAt: Long?,
    r_updatedAt: Long?,
    r_state: String?,
    ar_id: String?,
    ar_teamId: String?,
    ar_teamUnit: String?,
    ar_name: String?,
    ar_code: String?,
    ar_steps: String?,
    ar_endType: String?,
    ar_isUserRoute: Boolean?,
    ar_createdAt: Long?,
    ar_updatedAt: Long?,
    ar_state: String?,
    mr_id: String?,
    mr_teamId: String?,
    mr_teamUnit: String?,
    mr_name: String?,
    mr_code: String?,
    mr_steps: String?,
    mr_endType: String?,
    mr_isUserRoute: Boolean?,
    mr_createdAt: Long?,
    mr_updatedAt: Long?,
    mr_state: String?,
  ) -> T): Query<T> = SelectPlayBookQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getBoolean(21),
      cursor.getDouble(22),
      cursor.getLong(23),
      cursor.getLong(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getLong(28),
      cursor.getLong(29),
      cursor.getDouble(30),
      cursor.getDouble(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getBoolean(37),
      cursor.getDouble(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44),
      cursor.getLong(45),
      cursor.getDouble(46),
      cursor.getDouble(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getLong(50),
      cursor.getDouble(51),
      cursor.getDouble(52),
      cursor.getString(53),
      cursor.getLong(54),
      cursor.getString(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getLong(58),
      cursor.getDouble(59),
      cursor.getDouble(60),
      cursor.getDouble(61),
      cursor.getDouble(62),
      cursor.getDouble(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getLong(68),
      cursor.getLong(69),
      cursor.getLong(70),
      cursor.getLong(71),
      cursor.getString(72),
      cursor.getString(73),
      cursor.getString(74),
      cursor.getString(75),
      cursor.getString(76),
      cursor.getString(77),
      cursor.getString(78),
      cursor.getString(79),
      cursor.getBoolean(80),
      cursor.getLong(81),
      cursor.getLong(82),
      cursor.getString(83),
      cursor.getString(84),
      cursor.getString(85),
      cursor.getString(86),
      cursor.getString(87),
      cursor.getString(88),
      cursor.getString(89),
      cursor.getString(90),
      cursor.getBoolean(91),
      cursor.getLong(92),
      cursor.getLong(93),
      cursor.getString(94),
      cursor.getString(95),
      cursor.getString(96),
      cursor.getString(97),
      cursor.getString(98),
      cursor.getString(99),
      cursor.getString(100),
      cursor.getString(101),
      cursor.getBoolean(102),
      cursor.getLong(103),
      cursor.getLong(104),
      cursor.getString(105)
    )
  }

  /**
   * Builds SelectPlayBook objects from the 106 values. The caller must still group them by p_id,
   * pl_id and the other ids to rebuild one playbook with its plays.
   */
  public fun selectPlayBook(id: String): Query<SelectPlayBook> = selectPlayBook(id) { pb_id,
      pb_teamId, pb_teamUnit, pb_name, pb_createdAt, pb_updatedAt, pb_state, play_order, p_id,
      p_teamId, p_teamUnit, p_name, p_code, snap_yard, p_createdAt, p_updatedAt, p_state, f_id,
      f_teamId, f_teamUnit, f_name, f_isTemplate, f_middleLine, f_createdAt, f_updatedAt, f_state,
      pl_id, pl_tag, pl_color, pl_routeColor, pl_x, pl_y, pl_shape, of_id, of_teamId, of_teamUnit,
      of_name, of_isTemplate, of_middleLine, of_createdAt, of_updatedAt, of_state, opl_id, opl_tag,
      opl_color, opl_routeColor, opl_x, opl_y, opl_shape, pf_id, pf_color, pf_x, pf_y, ln_id,
      ln_color, ln_positions, sh_id, sh_type, sh_color, sh_point_X, sh_point_Y, sh_radius, sh_width,
      sh_height, c_id, c_teamId, c_teamUnit, c_name, c_color, c_index, c_createdAt, c_updatedAt,
      c_state, r_id, r_teamId, r_teamUnit, r_name, r_code, r_steps, r_endType, r_isUserRoute,
      r_createdAt, r_updatedAt, r_state, ar_id, ar_teamId, ar_teamUnit, ar_name, ar_code, ar_steps,
      ar_endType, ar_isUserRoute, ar_createdAt, ar_updatedAt, ar_state, mr_id, mr_teamId,
      mr_teamUnit, mr_name, mr_code, mr_steps, mr_endType, mr_isUserRoute, mr_createdAt,
      mr_updatedAt, mr_state ->
    SelectPlayBook(
      pb_id,
      pb_teamId,
      pb_teamUnit,
      pb_name,
      pb_createdAt,
      pb_updatedAt,
      pb_state,
      play_order,
      p_id,
      p_teamId,
      p_teamUnit,
      p_name,
      p_code,
      snap_yard,
      p_createdAt,
      p_updatedAt,
      p_state,
      f_id,
      f_teamId,
      f_teamUnit,
      f_name,
      f_isTemplate,
      f_middleLine,
      f_createdAt,
      f_updatedAt,
      f_state,
      pl_id,
      pl_tag,
      pl_color,
      pl_routeColor,
      pl_x,
      pl_y,
      pl_shape,
      of_id,
      of_teamId,
      of_teamUnit,
      of_name,
      of_isTemplate,
      of_middleLine,
      of_createdAt,
      of_updatedAt,
      of_state,
      opl_id,
      opl_tag,
      opl_color,
      opl_routeColor,
      opl_x,
      opl_y,
      opl_shape,
      pf_id,
      pf_color,
      pf_x,
      pf_y,
      ln_id,
      ln_color,
      ln_positions,
      sh_id,
      sh_type,
      sh_color,
      sh_point_X,
      sh_point_Y,
      sh_radius,
      sh_width,
      sh_height,
      c_id,
      c_teamId,
      c_teamUnit,
      c_name,
      c_color,
      c_index,
      c_createdAt,
      c_updatedAt,
      c_state,
      r_id,
      r_teamId,
      r_teamUnit,
      r_name,
      r_code,
      r_steps,
      r_endType,
      r_isUserRoute,
      r_createdAt,
      r_updatedAt,
      r_state,
      ar_id,
      ar_teamId,
      ar_teamUnit,
      ar_name,
      ar_code,
      ar_steps,
      ar_endType,
      ar_isUserRoute,
      ar_createdAt,
      ar_updatedAt,
      ar_state,
      mr_id,
      mr_teamId,
      mr_teamUnit,
      mr_name,
      mr_code,
      mr_steps,
      mr_endType,
      mr_isUserRoute,
      mr_createdAt,
      mr_updatedAt,
      mr_state,
      )
  }

  /**
   * Writes one playbook row. id, team_id, team_unit, name and state may be null and are then bound
   * as SQL NULL, while both timestamps must be given as Longs.
   */
  public suspend fun insert(
    id: String?,
    team_id: String?,
    team_unit: String?,
    name: String?,
    created_at: Long,
    updated_at: Long,
    state: String?,
  ): Long {
    // With INSERT OR REPLACE, a new row that conflicts with an existing one on a uniqueness
    // constraint makes SQLite delete the old row and insert this one. Calling insert again with an
    // existing key therefore acts as an update instead of failing. The trailing 7 is the number of
    // bound parameters and must match the seven placeholders.
    val result = driver.execute(-497249658,
        """
        |INSERT OR REPLACE INTO PlayBookTable(id, team_id, team_unit, name, created_at, updated_at, state)
        |VALUES(?,?,?,?,?,?, ?)
        """.trimMargin(), 7) {
      // Bind indexes are zero-based and follow the order of the INSERT column list, so index 0
      // fills the first placeholder, the id column.
      bindString(0, id)
      bindString(1, team_id)
      bindString(2, team_unit)
      bindString(3, name)
      // Timestamps are bound as plain integers with no conversion, so whatever unit the caller
      // uses is stored as is and later drives the created_at DESC ordering.
      bindLong(4, created_at)
      bindLong(5, updated_at)
      bindString(6, state)
    }.await()
    // Runs only after await returns, so listeners are told once the statement has finished. Only
    // PlayBookTable listeners are told, which include both select queries of this class. The
    // identifier is the same one given to execute.
    notifyQueries(-497249658) { emit ->
      emit("PlayBookTable")
    }
    // The value comes from the driver for this statement; SQLDelight drivers report it as the
    // number of rows changed.
    return result
  }

  /**
   * Links a play to a playbook at a position. Both selects sort a playbook's plays by play_order,
   * so links stored with orders 2, 0, 1 come back as 0, 1, 2.
   */
  public suspend fun insertPlay(
    playbook_id: String?,
    play_id: String?,
    play_order: Long,
  ): Long {
    // With INSERT OR REPLACE, re-linking a pair that hits a uniqueness constraint replaces the
    // earlier row, for example to change its play_order, instead of throwing.
    val result = driver.execute(1699339994,
        """
        |INSERT OR REPLACE INTO PlayBookHasPlaysTable(playbook_id, play_id, play_order)
        |VALUES(?,?,?)
        """.trimMargin(), 3) {
      // playbook_id and play_id are nullable and go in as SQL NULL when null. The selects join on
      // php.playbook_id = pb.id, and = never matches NULL, so a link with a null playbook_id never
      // shows up in their results.
      bindString(0, playbook_id)
      bindString(1, play_id)
      // play_order is bound as an integer and is the ascending sort key inside each playbook in
      // both selects.
      bindLong(2, play_order)
    }.await()
    // Both select queries listen on PlayBookHasPlaysTable, so any open playbook query is refreshed
    // once a play is linked.
    notifyQueries(1699339994) { emit ->
      emit("PlayBookHasPlaysTable")
    }
    return result
  }

  /**
   * Removes every play link of one playbook and returns the driver's row count, e.g. 3 after
   * clearing a playbook with three linked plays. This statement touches only PlayBookHasPlaysTable
   * rows. Running it before a series of insertPlay calls rebuilds the whole ordering. Wrapping
   * both in the inherited transaction keeps readers from seeing the empty state in between.
   */
  public suspend fun clearPlays(id: String?): Long {
    // IS compares with NULL semantics. A null id deletes the links whose playbook_id is NULL,
    // where = would match nothing.
    val result = driver.execute(-13615425,
        """
        |DELETE FROM PlayBookHasPlaysTable
        |WHERE playbook_id IS ?
        """.trimMargin(), 1) {
      bindString(0, id)
    }.await()
    // Notifying PlayBookHasPlaysTable makes both select queries re-run and drop the cleared plays
    // from their rows.
    notifyQueries(-13615425) { emit ->
      emit("PlayBookHasPlaysTable")
    }
    return result
  }

  public suspend fun deleteAll(): Long {
    // Deletes every playbook row in one statement without parameters, hence the parameter count 0
    // and no binder lambda.
    val result = driver.execute(-196536055, """DELETE FROM PlayBookTable""", 0).await()
    // Only PlayBookTable listeners are notified here, which includes both select queries of this
    // class.
    notifyQueries(-196536055) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Live query for all playbooks of a team. teamId is kept as a property so execute can bind it on
   * every run, including re-runs after a notification.
   */
  private inner class SelectAllPlayBooksQuery<out T : Any>(
    public val teamId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Subscribes to all twelve tables the SELECT reads, so a write to any of them marks this query
     * stale; for example, insertPlay writes PlayBookHasPlaysTable. A table joined in the SQL but
     * missing here would leave results stale after writes to it.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("PlayBookTable", "PlayBookHasPlaysTable", "PlayTable", "FormationTable",
          "FormationPlayerTable", "PlayFootballTable", "PlayLineTable", "PlayShapeTable",
          "CategoryTable", "RouteTable", "PlayHasCategoriesTable", "FormationPlayerHasRouteTable",
          listener = listener)
    }

    /**
     * Must name the same tables as addListener so the listener is detached from all of them. A
     * shorter list would leave it attached to the tables left out.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("PlayBookTable", "PlayBookHasPlaysTable", "PlayTable", "FormationTable",
          "FormationPlayerTable", "PlayFootballTable", "PlayLineTable", "PlayShapeTable",
          "CategoryTable", "RouteTable", "PlayHasCategoriesTable", "FormationPlayerHasRouteTable",
          listener = listener)
    }

    /**
     * Every related table is LEFT JOINed, so one row is produced per combination of matches. Take
     * a play whose formation has 11 players and whose opposing formation has 11, with 2 lines, 1
     * football, 1 shape, 1 category and at most one route link per player: it gives 11 × 11 × 2 =
     * 242 rows. Routes join on both play and formation player. r, ar and mr reuse RouteTable, and
     * each reads is_template into its *_isUserRoute slot.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(350611102,
        """
        |SELECT pb.id AS pb_id, pb.team_id AS pb_teamId, pb.team_unit AS pb_teamUnit, pb.name AS pb_name, pb.created_at AS pb_createdAt, pb.updated_at AS pb_updatedAt, pb.state AS pb_state,
        |    php.play_order,
        |    p.id AS p_id, p.team_id AS p_teamId, p.team_unit AS p_teamUnit, p.name AS p_name, p.code AS p_code, p.snap_yard, p.created_at AS p_createdAt, p.updated_at AS p_updatedAt, p.state AS p_state,
        |    f.id AS f_id, f.team_id AS f_teamId, f.team_unit AS f_teamUnit, f.name AS f_name, f.is_template AS f_isTemplate, f.middle_line AS f_middleLine, f.created_at AS f_createdAt, f.updated_at AS f_updatedAt, f.state AS f_state,
        |    pl.id AS pl_id , pl.tag AS pl_tag, pl.color AS pl_color, pl.route_color AS pl_routeColor, pl.x AS pl_x, pl.y AS pl_y, pl.shape AS pl_shape,
        |    of.id AS of_id, of.team_id AS of_teamId, of.team_unit AS of_teamUnit, of.name AS of_name, of.is_template AS of_isTemplate, of.middle_line AS of_middleLine, of.created_at AS of_createdAt, of.updated_at AS of_updatedAt, of.state AS of_state,
        |    opl.id AS opl_id , opl.tag AS opl_tag, opl.color AS opl_color, opl.route_color AS opl_routeColor, opl.x AS opl_x, opl.y AS opl_y, opl.shape AS opl_shape,
        |    pf.id AS pf_id, pf.color AS pf_color, pf.x AS pf_x, pf.y AS pf_y,
        |    ln.id AS ln_id, ln.color AS ln_color, ln.positions AS ln_positions,
        |    sh.id AS sh_id, sh.type AS sh_type, sh.color AS sh_color, sh.point_X AS sh_point_X, sh.point_Y AS sh_point_Y, sh.radius AS sh_radius, sh.width AS sh_width, sh.height AS sh_height,
        |    c.id AS c_id, c.team_id AS c_teamId, c.team_unit AS c_teamUnit, c.name AS c_name, c.color AS c_color, c.`index` AS c_index, c.created_at AS c_createdAt, c.updated_at AS c_updatedAt, c.state AS c_state,
        |    r.id AS r_id, r.team_id AS r_teamId, r.team_unit AS r_teamUnit, r.name AS r_name, r.code AS r_code, r.steps AS r_steps, r.end_type AS r_endType, r.is_template AS r_isUserRoute, r.created_at AS r_createdAt, r.updated_at AS r_updatedAt, r.state AS r_state,
        |    ar.id AS ar_id, ar.team_id AS ar_teamId, ar.team_unit AS ar_teamUnit, ar.name AS ar_name, ar.code AS ar_code, ar.steps AS ar_steps, ar.end_type AS ar_endType, ar.is_template AS ar_isUserRoute, ar.created_at AS ar_createdAt, ar.updated_at AS ar_updatedAt, ar.state AS ar_state,
        |    mr.id AS mr_id, mr.team_id AS mr_teamId, mr.team_unit AS mr_teamUnit, mr.name AS mr_name, mr.code AS mr_code, mr.steps AS mr_steps, mr.end_type AS mr_endType, mr.is_template AS mr_isUserRoute, mr.created_at AS mr_createdAt, mr.updated_at AS mr_updatedAt, mr.state AS mr_state
        |FROM PlayBookTable AS pb
        |LEFT JOIN PlayBookHasPlaysTable AS php ON php.playbook_id = pb.id
        |LEFT JOIN PlayTable AS p ON php.play_id = p.id
        |LEFT JOIN FormationTable AS f ON p.formation = f.id
        |LEFT JOIN FormationPlayerTable AS pl ON f.id = pl.formation_id
        |LEFT JOIN FormationTable AS of ON p.opposing_formation = of.id
        |LEFT JOIN FormationPlayerTable AS opl ON of.id = opl.formation_id
        |LEFT JOIN PlayFootballTable AS pf ON pf.play_id = p.id
        |LEFT JOIN PlayLineTable AS ln ON ln.play_id = p.id
        |LEFT JOIN PlayShapeTable AS sh ON sh.play_id = p.id
        |LEFT JOIN PlayHasCategoriesTable AS phc ON phc.play_id = p.id
        |LEFT JOIN CategoryTable AS c ON phc.category_id = c.id
        |LEFT JOIN FormationPlayerHasRouteTable AS phr ON phr.play_id = p.id AND phr.player_id = pl.id
        |LEFT JOIN RouteTable AS r ON phr.route_id = r.id
        |LEFT JOIN RouteTable AS ar ON phr.alternative_route_id = ar.id
        |LEFT JOIN RouteTable AS mr ON phr.motion_route_id = mr.id
        |WHERE pb.team_id IS ?
        |ORDER BY pb.created_at DESC, php.play_order ASC
        """.trimMargin(), mapper, 1) {
      // Fills the single placeholder in WHERE pb.team_id IS ?, and IS would also match NULL team
      // ids. Rows come back with the newest playbook first by created_at, and by ascending
      // play_order within a playbook. Rows of the same play have no further guaranteed order.
      bindString(0, teamId)
    }

    /**
     * Names the statement when this query object is printed.
     */
    override fun toString(): String = "PlayBookTable.sq:selectAllPlayBooks"
  }

  /**
   * Live query for a single playbook by id. It differs from SelectAllPlayBooksQuery only in its
   * WHERE clause, its bound value and its statement identifier.
   */
  private inner class SelectPlayBookQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the same twelve tables as the team-wide query, because it runs the same joins and
     * any of them can change its rows.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("PlayBookTable", "PlayBookHasPlaysTable", "PlayTable", "FormationTable",
          "FormationPlayerTable", "PlayFootballTable", "PlayLineTable", "PlayShapeTable",
          "CategoryTable", "RouteTable", "PlayHasCategoriesTable", "FormationPlayerHasRouteTable",
          listener = listener)
    }

    /**
     * Mirrors addListener table for table, so removing a listener leaves nothing behind.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("PlayBookTable", "PlayBookHasPlaysTable", "PlayTable", "FormationTable",
          "FormationPlayerTable", "PlayFootballTable", "PlayLineTable", "PlayShapeTable",
          "CategoryTable", "RouteTable", "PlayHasCategoriesTable", "FormationPlayerHasRouteTable",
          listener = listener)
    }

    /**
     * Uses pb.id = ? rather than IS. Since id is a non-null String, both behave alike here, and an
     * unknown id gives an empty result rather than an error. When only one playbook matches, the
     * ORDER BY comes down to play_order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-953151450,
        """
        |SELECT pb.id AS pb_id, pb.team_id AS pb_teamId, pb.team_unit AS pb_teamUnit, pb.name AS pb_name, pb.created_at AS pb_createdAt, pb.updated_at AS pb_updatedAt, pb.state AS pb_state,
        |    php.play_order,
        |    p.id AS p_id, p.team_id AS p_teamId, p.team_unit AS p_teamUnit, p.name AS p_name, p.code AS p_code, p.snap_yard, p.created_at AS p_createdAt, p.updated_at AS p_updatedAt, p.state AS p_state,
        |    f.id AS f_id, f.team_id AS f_teamId, f.team_unit AS f_teamUnit, f.name AS f_name, f.is_template AS f_isTemplate, f.middle_line AS f_middleLine, f.created_at AS f_createdAt, f.updated_at AS f_updatedAt, f.state AS f_state,
        |    pl.id AS pl_id , pl.tag AS pl_tag, pl.color AS pl_color, pl.route_color AS pl_routeColor, pl.x AS pl_x, pl.y AS pl_y, pl.shape AS pl_shape,
        |    of.id AS of_id, of.team_id AS of_teamId, of.team_unit AS of_teamUnit, of.name AS of_name, of.is_template AS of_isTemplate, of.middle_line AS of_middleLine, of.created_at AS of_createdAt, of.updated_at AS of_updatedAt, of.state AS of_state,
        |    opl.id AS opl_id , opl.tag AS opl_tag, opl.color AS opl_color, opl.route_color AS opl_routeColor, opl.x AS opl_x, opl.y AS opl_y, opl.shape AS opl_shape,
        |    pf.id AS pf_id, pf.color AS pf_color, pf.x AS pf_x, pf.y AS pf_y,
        |    ln.id AS ln_id, ln.color AS ln_color, ln.positions AS ln_positions,
        |    sh.id AS sh_id, sh.type AS sh_type, sh.color AS sh_color, sh.point_X AS sh_point_X, sh.point_Y AS sh_point_Y, sh.radius AS sh_radius, sh.width AS sh_width, sh.height AS sh_height,
        |    c.id AS c_id, c.team_id AS c_teamId, c.team_unit AS c_teamUnit, c.name AS c_name, c.color AS c_color, c.`index` AS c_index, c.created_at AS c_createdAt, c.updated_at AS c_updatedAt, c.state AS c_state,
        |    r.id AS r_id, r.team_id AS r_teamId, r.team_unit AS r_teamUnit, r.name AS r_name, r.code AS r_code, r.steps AS r_steps, r.end_type AS r_endType, r.is_template AS r_isUserRoute, r.created_at AS r_createdAt, r.updated_at AS r_updatedAt, r.state AS r_state,
        |    ar.id AS ar_id, ar.team_id AS ar_teamId, ar.team_unit AS ar_teamUnit, ar.name AS ar_name, ar.code AS ar_code, ar.steps AS ar_steps, ar.end_type AS ar_endType, ar.is_template AS ar_isUserRoute, ar.created_at AS ar_createdAt, ar.updated_at AS ar_updatedAt, ar.state AS ar_state,
        |    mr.id AS mr_id, mr.team_id AS mr_teamId, mr.team_unit AS mr_teamUnit, mr.name AS mr_name, mr.code AS mr_code, mr.steps AS mr_steps, mr.end_type AS mr_endType, mr.is_template AS mr_isUserRoute, mr.created_at AS mr_createdAt, mr.updated_at AS mr_updatedAt, mr.state AS mr_state
        |FROM PlayBookTable AS pb
        |LEFT JOIN PlayBookHasPlaysTable AS php ON php.playbook_id = pb.id
        |LEFT JOIN PlayTable AS p ON php.play_id = p.id
        |LEFT JOIN FormationTable AS f ON p.formation = f.id
        |LEFT JOIN FormationPlayerTable AS pl ON f.id = pl.formation_id
        |LEFT JOIN FormationTable AS of ON p.opposing_formation = of.id
        |LEFT JOIN FormationPlayerTable AS opl ON of.id = opl.formation_id
        |LEFT JOIN PlayFootballTable AS pf ON pf.play_id = p.id
        |LEFT JOIN PlayLineTable AS ln ON ln.play_id = p.id
        |LEFT JOIN PlayShapeTable AS sh ON sh.play_id = p.id
        |LEFT JOIN PlayHasCategoriesTable AS phc ON phc.play_id = p.id
        |LEFT JOIN CategoryTable AS c ON phc.category_id = c.id
        |LEFT JOIN FormationPlayerHasRouteTable AS phr ON phr.play_id = p.id AND phr.player_id = pl.id
        |LEFT JOIN RouteTable AS r ON phr.route_id = r.id
        |LEFT JOIN RouteTable AS ar ON phr.alternative_route_id = ar.id
        |LEFT JOIN RouteTable AS mr ON phr.motion_route_id = mr.id
        |WHERE pb.id = ?
        |ORDER BY pb.created_at DESC, php.play_order ASC
        """.trimMargin(), mapper, 1) {
      // Binds the only placeholder at index 0, and execute rebinds it on each run, so re-runs
      // after notifications use this query's id.
      bindString(0, id)
    }

    /**
     * Names the statement when this query object is printed.
     */
    override fun toString(): String = "PlayBookTable.sq:selectPlayBook"
  }
}
