/*
 * Reads and writes football plays stored across several SQLite tables through a SqlDriver. The two
 * select paths each build a Query whose inner class runs one large join and passes every cursor
 * row to a mapper, column by column in a fixed index order. The convenience overloads supply a
 * mapper that packs the 104 values into one flat row object. No grouping happens here: each result
 * row is one combination of a play with one formation player and one row from each joined child
 * table. Each write method runs a single INSERT OR REPLACE or DELETE, awaits it, then calls
 * notifyQueries with the table it touched, which makes any live select listening on that table
 * re-run.
 */
package com.syvivio

import androidx.compose.runtime.internal.StabilityInferred
import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Every statement goes through the SqlDriver passed in here. Because the class extends
 * SuspendingTransacterImpl, a caller can run several of the suspend writes below inside one
 * transaction so a play and its child rows change together. In SQLDelight, notifications raised
 * inside a transaction are held until it commits.
 */
@StabilityInferred(parameters = 0)
class PlayTableQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Yields one SelectAllPlays per joined row, not one per play. Every child table is joined onto
   * the same play row, so the row counts multiply. For example, a play whose formation has 11
   * players, whose opposing formation has 11 players and which has 2 lines gives 11 × 11 × 2 = 242
   * rows, and each extra football, shape or category multiplies that again. A play with no
   * matching rows in a LEFT JOINed table still appears once per combination, with that table's
   * columns null.
   */
  public fun selectAllPlays(teamId: String): Query<SelectAllPlays> = selectAllPlays(teamId) { p_id,
      p_teamId, p_teamUnit, p_name, p_code, p_snap_yard, p_createdAt, p_updatedAt, p_state,
      p_notesJson, p_description, f_id, f_teamId, f_teamUnit, f_name, f_isTemplate, f_middleLine,
      f_createdAt, f_updatedAt, f_state, pl_id, pl_tag, pl_color, pl_routeColor, pl_x, pl_y,
      pl_shape, of_id, of_teamId, of_teamUnit, of_name, of_isTemplate, of_middleLine, of_createdAt,
      of_updatedAt, of_state, opl_id, opl_tag, opl_color, opl_routeColor, opl_x, opl_y, opl_shape,
      pf_id, pf_color, pf_x, pf_y, pf_route_steps, pf_route_end_type, pf_alt_route_steps,
      pf_alt_route_end_type, ln_id, ln_color, ln_positions, sh_id, sh_type, sh_color, sh_point_X,
      sh_point_Y, sh_radius, sh_width, sh_height, c_id, c_teamId, c_teamUnit, c_name, c_color,
      c_index, c_createdAt, c_updatedAt, c_state, r_id, r_teamId, r_teamUnit, r_name, r_code,
      r_steps, r_endType, r_isUserRoute, r_createdAt, r_updatedAt, r_state, ar_id, ar_teamId,
      ar_teamUnit, ar_name, ar_code, ar_steps, ar_endType, ar_isUserRoute, ar_createdAt,
      ar_updatedAt, ar_state, mr_id, mr_teamId, mr_teamUnit, mr_name, mr_code, mr_steps, mr_endType,
      mr_isUserRoute, mr_createdAt, mr_updatedAt, mr_state ->
    SelectAllPlays(
      p_id,
      p_teamId,
      p_teamUnit,
      p_name,
      p_code,
      p_snap_yard,
      p_createdAt,
      p_updatedAt,
      p_state,
      p_notesJson,
      p_description,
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
      pf_route_steps,
      pf_route_end_type,
      pf_alt_route_steps,
      pf_alt_route_end_type,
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
   * The lambda passed to SelectAllPlaysQuery reads the 104 columns by position, 0 through 103, in
   * the order the SQL selects them. The parameter list, the cursor indices and the SQL column list
   * must therefore stay in step: adding a column to the SQL without shifting every later index
   * hands values to the wrong parameters. Columns from the play, its formation and its players are
   * asserted with !!, except code, notes, description, tag and route colour, so a NULL there
   * throws during mapping. Every LEFT JOINed column is nullable because an unmatched join yields
   * NULL.
   */
  public fun <T : Any> selectAllPlays(teamId: String, mapper: (
    p_id: String,
    p_teamId: String,
    p_teamUnit: String,
    p_name: String,
    p_code: String?,
    p_snap_yard: Long,
    p_createdAt: Long,
    p_updatedAt: Long,
    p_state: String,
    p_notesJson: String?,
    p_description: String?,
    f_id: String,
    f_teamId: String,
    f_teamUnit: String,
    f_name: String,
    f_isTemplate: Boolean,
    f_middleLine: Double,
    f_createdAt: Long,
    f_updatedAt: Long,
    f_state: String,
    pl_id: String,
    pl_tag: String?,
    pl_color: Long,
    pl_routeColor: Long?,
    pl_x: Double,
    pl_y: Double,
    pl_shape: String,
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
    pf_route_steps: String?,
    pf_route_end_type: String?,
    pf_alt_route_steps: String?,
    pf_alt_route_end_type: String?,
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
  ) -> T): Query<T> = SelectAllPlaysQuery(teamId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getBoolean(15)!!,
      cursor.getDouble(16)!!,
      cursor.getLong(17)!!,
      cursor.getLong(18)!!,
      cursor.getString(19)!!,
      cursor.getString(20)!!,
      cursor.getString(21),
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getDouble(24)!!,
      cursor.getDouble(25)!!,
      cursor.getString(26)!!,
      cursor.getString(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getBoolean(31),
      cursor.getDouble(32),
      cursor.getLong(33),
      cursor.getLong(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getDouble(40),
      cursor.getDouble(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44),
      cursor.getDouble(45),
      cursor.getDouble(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getString(51),
      cursor.getLong(52),
      cursor.getString(53),
      cursor.getString(54),
      cursor.getString(55),
      cursor.getLong(56),
      cursor.getDouble(57),
      cursor.getDouble(58),
      cursor.getDouble(59),
      cursor.getDouble(60),
      cursor.getDouble(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getLong(66),
      cursor.getLong(67),
      cursor.getLong(68),
      cursor.getLong(69),
      cursor.getString(70),
      cursor.getString(71),
      cursor.getString(72),
      cursor.getString(73),
      cursor.getString(74),
      cursor.getString(75),
      cursor.getString(76),
      cursor.getString(77),
      cursor.getBoolean(78),
      cursor.getLong(79),
      cursor.getLong(80),
      cursor.getString(81),
      cursor.getString(82),
      cursor.getString(83),
      cursor.getString(84),
      cursor.getString(85),
      cursor.getString(86),
      cursor.getString(87),
      cursor.getString(88),
      cursor.getBoolean(89),
      cursor.getLong(90),
      cursor.getLong(91),
      cursor.getString(92),
      cursor.getString(93),
      cursor.getString(94),
      cursor.getString(95),
      cursor.getString(96),
      cursor.getString(97),
      cursor.getString(98),
      cursor.getString(99),
      cursor.getBoolean(100),
      cursor.getLong(101),
      cursor.getLong(102),
      cursor.getString(103)
    )
  }

  /**
   * Same row shape as selectAllPlays, filtered to a single play id. An unknown id gives an empty
   * result. So does a play whose formation is missing or has no players, because those two joins
   * are inner joins. Because of the fan-out, a formation with two or more players already produces
   * several rows, so reading this query with executeAsOne would throw for such a play.
   */
  public fun selectPlay(id: String): Query<SelectPlay> = selectPlay(id) { p_id, p_teamId, p_teamUnit,
      p_name, p_code, p_snap_yard, p_createdAt, p_updatedAt, p_state, p_notesJson, p_description,
      f_id, f_teamId, f_teamUnit, f_name, f_isTemplate, f_middleLine, f_createdAt, f_updatedAt,
      f_state, pl_id, pl_tag, pl_color, pl_routeColor, pl_x, pl_y, pl_shape, of_id, of_teamId,
      of_teamUnit, of_name, of_isTemplate, of_middleLine, of_createdAt, of_updatedAt, of_state,
      opl_id, opl_tag, opl_color, opl_routeColor, opl_x, opl_y, opl_shape, pf_id, pf_color, pf_x,
      pf_y, pf_route_steps, pf_route_end_type, pf_alt_route_steps, pf_alt_route_end_type, ln_id,
      ln_color, ln_positions, sh_id, sh_type, sh_color, sh_point_X, sh_point_Y, sh_radius, sh_width,
      sh_height, c_id, c_teamId, c_teamUnit, c_name, c_color, c_index, c_createdAt, c_updatedAt,
      c_state, r_id, r_teamId, r_teamUnit, r_name, r_code, r_steps, r_endType, r_isUserRoute,
      r_createdAt, r_updatedAt, r_state, ar_id, ar_teamId, ar_teamUnit, ar_name, ar_code, ar_steps,
      ar_endType, ar_isUserRoute, ar_createdAt, ar_updatedAt, ar_state, mr_id, mr_teamId,
      mr_teamUnit, mr_name, mr_code, mr_steps, mr_endType, mr_isUserRoute, mr_createdAt,
      mr_updatedAt, mr_state ->
    SelectPlay(
      p_id,
      p_teamId,
      p_teamUnit,
      p_name,
      p_code,
      p_snap_yard,
      p_createdAt,
      p_updatedAt,
      p_state,
      p_notesJson,
      p_description,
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
      pf_route_steps,
      pf_route_end_type,
      pf_alt_route_steps,
      pf_alt_route_end_type,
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
   * The cursor reads match the selectAllPlays overload index for index, because both SQL strings
   * select the same 104 columns in the same order. A change to one column list has to be made in
   * both queries and both mappers.
   */
  public fun <T : Any> selectPlay(id: String, mapper: (
    p_id: String,
    p_teamId: String,
    p_teamUnit: String,
    p_name: String,
    p_code: String?,
    p_snap_yard: Long,
    p_createdAt: Long,
    p_updatedAt: Long,
    p_state: String,
    p_notesJson: String?,
    p_description: String?,
    f_id: String,
    f_teamId: String,
    f_teamUnit: String,
    f_name: String,
    f_isTemplate: Boolean,
    f_middleLine: Double,
    f_createdAt: Long,
    f_updatedAt: Long,
    f_state: String,
    pl_id: String,
    pl_tag: String?,
    pl_color: Long,
    pl_routeColor: Long?,
    pl_x: Double,
    pl_y: Double,
    pl_shape: String,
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
    pf_route_steps: String?,
    pf_route_end_type: String?,
    pf_alt_route_steps: String?,
    pf_alt_route_end_type: String?,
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
  ) -> T): Query<T> = SelectPlayQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getBoolean(15)!!,
      cursor.getDouble(16)!!,
      cursor.getLong(17)!!,
      cursor.getLong(18)!!,
      cursor.getString(19)!!,
      cursor.getString(20)!!,
      cursor.getString(21),
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getDouble(24)!!,
      cursor.getDouble(25)!!,
      cursor.getString(26)!!,
      cursor.getString(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getBoolean(31),
      cursor.getDouble(32),
      cursor.getLong(33),
      cursor.getLong(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getDouble(40),
      cursor.getDouble(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44),
      cursor.getDouble(45),
      cursor.getDouble(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getString(51),
      cursor.getLong(52),
      cursor.getString(53),
      cursor.getString(54),
      cursor.getString(55),
      cursor.getLong(56),
      cursor.getDouble(57),
      cursor.getDouble(58),
      cursor.getDouble(59),
      cursor.getDouble(60),
      cursor.getDouble(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getLong(66),
      cursor.getLong(67),
      cursor.getLong(68),
      cursor.getLong(69),
      cursor.getString(70),
      cursor.getString(71),
      cursor.getString(72),
      cursor.getString(73),
      cursor.getString(74),
      cursor.getString(75),
      cursor.getString(76),
      cursor.getString(77),
      cursor.getBoolean(78),
      cursor.getLong(79),
      cursor.getLong(80),
      cursor.getString(81),
      cursor.getString(82),
      cursor.getString(83),
      cursor.getString(84),
      cursor.getString(85),
      cursor.getString(86),
      cursor.getString(87),
      cursor.getString(88),
      cursor.getBoolean(89),
      cursor.getLong(90),
      cursor.getLong(91),
      cursor.getString(92),
      cursor.getString(93),
      cursor.getString(94),
      cursor.getString(95),
      cursor.getString(96),
      cursor.getString(97),
      cursor.getString(98),
      cursor.getString(99),
      cursor.getBoolean(100),
      cursor.getLong(101),
      cursor.getLong(102),
      cursor.getString(103)
    )
  }

  /**
   * Writes the play's own row. formation and opposing_formation hold ids that the selects join
   * against FormationTable. A play saved with a formation id that has no matching formation row,
   * or whose formation has no players, drops out of both selects. With INSERT OR REPLACE, saving a
   * row that conflicts on a key overwrites it instead of failing.
   */
  public suspend fun insert(
    id: String,
    team_id: String,
    team_unit: String,
    name: String,
    code: String?,
    formation: String,
    opposing_formation: String?,
    snap_yard: Long,
    created_at: Long,
    updated_at: Long,
    state: String,
    notes_json: String?,
    description: String?,
  ): Long {
    // The first argument is the identifier the driver uses to cache this prepared statement, and
    // the same number goes to notifyQueries below. The 13 is the parameter count and must equal
    // the number of placeholders.
    val result = driver.execute(1381052847, """
        |INSERT OR REPLACE INTO PlayTable(id, team_id, team_unit, name, code, formation, opposing_formation, snap_yard, created_at, updated_at, state, notes_json, description)
        |VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 13) {
          // Binding is by zero-based position, following the column list above. Nullable arguments
          // such as code, opposing_formation, notes_json and description bind SQL NULL when null.
          bindString(0, id)
          bindString(1, team_id)
          bindString(2, team_unit)
          bindString(3, name)
          bindString(4, code)
          bindString(5, formation)
          bindString(6, opposing_formation)
          bindLong(7, snap_yard)
          bindLong(8, created_at)
          bindLong(9, updated_at)
          bindString(10, state)
          bindString(11, notes_json)
          bindString(12, description)
        }.await()
    // Called only after await returns, so listeners re-query once the row is written. Only queries
    // listening on PlayTable are told, and both selects in this class do listen on it.
    notifyQueries(1381052847) { it("PlayTable") }
    // Returns the Long the driver reports for the statement, unchanged.
    return result
  }

  /**
   * Links a play to a category. The selects reach categories only through this link table, giving
   * one extra row per linked category. clearCategories drops all links of a play, so a play's
   * category set can be rewritten by clearing first and then inserting each pair.
   */
  public suspend fun insertCategory(category_id: String, play_id: String): Long {
    // Ordinary parameter binding with two placeholders; the identifier keys the cached statement
    // and is reused for the notification.
    val result = driver.execute(-332057651, """
        |INSERT OR REPLACE INTO PlayHasCategoriesTable(category_id, play_id)
        |VALUES(?,?)
        """.trimMargin(), 2) {
          bindString(0, category_id)
          bindString(1, play_id)
        }.await()
    // Only PlayHasCategoriesTable listeners are notified. CategoryTable itself is not written
    // here.
    notifyQueries(-332057651) { it("PlayHasCategoriesTable") }
    return result
  }

  /**
   * Stores one football for a play: its position, an optional colour, and optional primary and
   * alternate route data kept as text. The selects return these as the pf_ columns, and each
   * football a play has multiplies its result rows.
   */
  public suspend fun insertFootball(
    id: String,
    play_id: String,
    color: Long?,
    x: Double,
    y: Double,
    route_steps: String?,
    route_end_type: String?,
    alt_route_steps: String?,
    alt_route_end_type: String?,
  ): Long {
    val result = driver.execute(12100156, """
        |INSERT OR REPLACE INTO PlayFootballTable(id, play_id, color, x, y, route_steps, route_end_type, alt_route_steps, alt_route_end_type)
        |VALUES(?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 9) {
          bindString(0, id)
          bindString(1, play_id)
          // A null color binds SQL NULL; the selects read pf_color back as a nullable Long.
          bindLong(2, color)
          bindDouble(3, x)
          bindDouble(4, y)
          // The route steps and end types are stored as given; this class neither parses nor
          // checks them.
          bindString(5, route_steps)
          bindString(6, route_end_type)
          bindString(7, alt_route_steps)
          bindString(8, alt_route_end_type)
        }.await()
    notifyQueries(12100156) { it("PlayFootballTable") }
    return result
  }

  /**
   * Stores one line drawn on a play. positions is kept as a single string column and comes back
   * unchanged as ln_positions. Unlike the football and shape writers, every argument here is
   * non-null.
   */
  public suspend fun insertLine(
    id: String,
    play_id: String,
    color: Long,
    positions: String,
  ): Long {
    val result = driver.execute(2115429955, """
        |INSERT OR REPLACE INTO PlayLineTable(id, play_id, color, positions)
        |VALUES(?,?,?,?)
        """.trimMargin(), 4) {
          bindString(0, id)
          bindString(1, play_id)
          bindLong(2, color)
          bindString(3, positions)
        }.await()
    // Notifies PlayLineTable listeners, which includes both selects.
    notifyQueries(2115429955) { it("PlayLineTable") }
    return result
  }

  /**
   * Stores one shape for a play. All geometry columns are nullable, so a single table can hold
   * shapes that set a point and radius as well as shapes that set width and height. This class
   * does not check which fields are given against type.
   */
  public suspend fun insertShape(
    id: String,
    play_id: String,
    type: String,
    color: Long,
    point_X: Double?,
    point_Y: Double?,
    radius: Double?,
    width: Double?,
    height: Double?,
  ): Long {
    val result = driver.execute(1160241970, """
        |INSERT OR REPLACE INTO PlayShapeTable(id, play_id, type, color, point_X, point_Y, radius, width, height)
        |VALUES(?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 9) {
          bindString(0, id)
          bindString(1, play_id)
          bindString(2, type)
          bindLong(3, color)
          // bindDouble with a null value stores NULL; the selects read every sh_ geometry column
          // as a nullable Double.
          bindDouble(4, point_X)
          bindDouble(5, point_Y)
          bindDouble(6, radius)
          bindDouble(7, width)
          bindDouble(8, height)
        }.await()
    notifyQueries(1160241970) { it("PlayShapeTable") }
    return result
  }

  /**
   * Removes every category link for the given play id in one statement. Matching no rows is not an
   * error; the driver simply reports its count. With a non-null argument, IS matches exactly as =
   * would.
   */
  public suspend fun clearCategories(id: String): Long {
    val result = driver.execute(-810868205, """
        |DELETE FROM PlayHasCategoriesTable
        |WHERE play_id IS ?
        """.trimMargin(), 1) {
          // The play id is the only placeholder. Categories themselves in CategoryTable are left
          // untouched.
          bindString(0, id)
        }.await()
    notifyQueries(-810868205) { it("PlayHasCategoriesTable") }
    return result
  }

  /**
   * Deletes all footballs of one play. Paired with insertFootball, this lets a caller replace a
   * play's whole football set rather than editing rows one by one.
   */
  public suspend fun clearFootballs(id: String): Long {
    val result = driver.execute(528780239, """
        |DELETE FROM PlayFootballTable
        |WHERE play_id IS ?
        """.trimMargin(), 1) {
          bindString(0, id)
        }.await()
    // Announces the change on PlayFootballTable only, which is enough to refresh both selects
    // because they listen on that table.
    notifyQueries(528780239) { it("PlayFootballTable") }
    return result
  }

  /**
   * Deletes every line of the given play; a play with no lines just yields a zero count from the
   * driver.
   */
  public suspend fun clearLines(id: String): Long {
    val result = driver.execute(398824616, """
        |DELETE FROM PlayLineTable
        |WHERE play_id IS ?
        """.trimMargin(), 1) {
          bindString(0, id)
        }.await()
    notifyQueries(398824616) { it("PlayLineTable") }
    return result
  }

  /**
   * Deletes every shape of the given play. Like the other clear methods, it is keyed on play_id,
   * not on a shape id, so single shapes cannot be removed through this class.
   */
  public suspend fun clearShapes(id: String): Long {
    val result = driver.execute(-322235287, """
        |DELETE FROM PlayShapeTable
        |WHERE play_id IS ?
        """.trimMargin(), 1) {
          bindString(0, id)
        }.await()
    // PlayShapeTable listeners are notified even when nothing was deleted.
    notifyQueries(-322235287) { it("PlayShapeTable") }
    return result
  }

  /**
   * Issues a DELETE against PlayTable alone and notifies only PlayTable listeners. The child
   * tables written by the other methods are not named in this statement.
   */
  public suspend fun deleteAll(): Long {
    // Takes no parameters, so no binder block is passed and the parameter count is 0.
    val result = driver.execute(1479458112, """DELETE FROM PlayTable""", 0).await()
    notifyQueries(1479458112) { it("PlayTable") }
    return result
  }

  /**
   * Query bound to one teamId. It is an inner class so that it uses the enclosing driver. The row
   * mapper handed to Query runs once per cursor row whenever the query is executed.
   */
  private inner class SelectAllPlaysQuery<out T : Any>(
    public val teamId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on all ten tables that appear in the join. A write announced through notifyQueries
     * with any of these names marks the query stale; a table left out of this list would leave
     * live results unaware of changes to it.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("PlayTable", "FormationTable", "FormationPlayerTable",
          "PlayFootballTable", "PlayLineTable", "PlayShapeTable", "CategoryTable", "RouteTable",
          "PlayHasCategoriesTable", "FormationPlayerHasRouteTable", listener = listener)
    }

    /**
     * Must name exactly the same tables as addListener, or the listener stays attached to
     * whichever table is missing here.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("PlayTable", "FormationTable", "FormationPlayerTable",
          "PlayFootballTable", "PlayLineTable", "PlayShapeTable", "CategoryTable", "RouteTable",
          "PlayHasCategoriesTable", "FormationPlayerHasRouteTable", listener = listener)
    }

    /**
     * The formation and its players are inner joins; everything else is a LEFT JOIN. Routes are
     * matched per play and per player through FormationPlayerHasRouteTable, so the r, ar and mr
     * columns on a row belong to that row's pl player, via route_id, alternative_route_id and
     * motion_route_id. Opposing players get no route join. r.is_template is read into the
     * r_isUserRoute slot, and likewise for ar and mr. Sorting is by created_at only, so SQL fixes
     * no order for the rows within one play.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = 1030767792, sql = """
    |SELECT p.id AS p_id, p.team_id AS p_teamId, p.team_unit AS p_teamUnit, p.name AS p_name, p.code AS p_code, p.snap_yard, p.created_at AS p_createdAt, p.updated_at AS p_updatedAt, p.state AS p_state, p.notes_json AS p_notesJson, p.description AS p_description,
    |    f.id AS f_id, f.team_id AS f_teamId, f.team_unit AS f_teamUnit, f.name AS f_name, f.is_template AS f_isTemplate, f.middle_line AS f_middleLine, f.created_at AS f_createdAt, f.updated_at AS f_updatedAt, f.state AS f_state,
    |    pl.id AS pl_id , pl.tag AS pl_tag, pl.color AS pl_color, pl.route_color AS pl_routeColor, pl.x AS pl_x, pl.y AS pl_y, pl.shape AS pl_shape,
    |    `of`.id AS of_id, `of`.team_id AS of_teamId, `of`.team_unit AS of_teamUnit, `of`.name AS of_name, `of`.is_template AS of_isTemplate, `of`.middle_line AS of_middleLine, `of`.created_at AS of_createdAt, `of`.updated_at AS of_updatedAt, `of`.state AS of_state,
    |    opl.id AS opl_id , opl.tag AS opl_tag, opl.color AS opl_color, opl.route_color AS opl_routeColor, opl.x AS opl_x, opl.y AS opl_y, opl.shape AS opl_shape,
    |    pf.id AS pf_id, pf.color AS pf_color, pf.x AS pf_x, pf.y AS pf_y, pf.route_steps AS pf_route_steps, pf.route_end_type AS pf_route_end_type, pf.alt_route_steps AS pf_alt_route_steps, pf.alt_route_end_type AS pf_alt_route_end_type,
    |    ln.id AS ln_id, ln.color AS ln_color, ln.positions AS ln_positions,
    |    sh.id AS sh_id, sh.type AS sh_type, sh.color AS sh_color, sh.point_X AS sh_point_X, sh.point_Y AS sh_point_Y, sh.radius AS sh_radius, sh.width AS sh_width, sh.height AS sh_height,
    |    c.id AS c_id, c.team_id AS c_teamId, c.team_unit AS c_teamUnit, c.name AS c_name, c.color AS c_color, c.`index` AS c_index, c.created_at AS c_createdAt, c.updated_at AS c_updatedAt, c.state AS c_state,
    |    r.id AS r_id, r.team_id AS r_teamId, r.team_unit AS r_teamUnit, r.name AS r_name, r.code AS r_code, r.steps AS r_steps, r.end_type AS r_endType, r.is_template AS r_isUserRoute, r.created_at AS r_createdAt, r.updated_at AS r_updatedAt, r.state AS r_state,
    |    ar.id AS ar_id, ar.team_id AS ar_teamId, ar.team_unit AS ar_teamUnit, ar.name AS ar_name, ar.code AS ar_code, ar.steps AS ar_steps, ar.end_type AS ar_endType, ar.is_template AS ar_isUserRoute, ar.created_at AS ar_createdAt, ar.updated_at AS ar_updatedAt, ar.state AS ar_state,
    |    mr.id AS mr_id, mr.team_id AS mr_teamId, mr.team_unit AS mr_teamUnit, mr.name AS mr_name, mr.code AS mr_code, mr.steps AS mr_steps, mr.end_type AS mr_endType, mr.is_template AS mr_isUserRoute, mr.created_at AS mr_createdAt, mr.updated_at AS mr_updatedAt, mr.state AS mr_state
    |FROM PlayTable AS p
    |JOIN FormationTable AS f ON p.formation = f.id
    |JOIN FormationPlayerTable AS pl ON f.id = pl.formation_id
    |LEFT JOIN FormationTable AS `of` ON p.opposing_formation = `of`.id
    |LEFT JOIN FormationPlayerTable AS opl ON `of`.id = opl.formation_id
    |LEFT JOIN PlayFootballTable AS pf ON pf.play_id = p.id
    |LEFT JOIN PlayLineTable AS ln ON ln.play_id = p.id
    |LEFT JOIN PlayShapeTable AS sh ON sh.play_id = p.id
    |LEFT JOIN PlayHasCategoriesTable AS phc ON phc.play_id = p.id
    |LEFT JOIN CategoryTable AS c ON phc.category_id = c.id
    |LEFT JOIN FormationPlayerHasRouteTable AS phr ON phr.play_id = p.id AND phr.player_id = pl.id
    |LEFT JOIN RouteTable AS r ON phr.route_id = r.id
    |LEFT JOIN RouteTable AS ar ON phr.alternative_route_id = ar.id
    |LEFT JOIN RouteTable AS mr ON phr.motion_route_id = mr.id
    |WHERE p.team_id IS ?
    |ORDER BY p.created_at ASC
    """.trimMargin(), mapper = mapper, parameters = 1) {
      // Binds the single placeholder. p.team_id IS ? with a non-null string matches only equal
      // team ids, the same as =.
      bindString(0, teamId)
    }

    /**
     * A fixed label for this query, used when the Query object is printed.
     */
    override fun toString(): String = "PlayTable.sq:selectAllPlays"
  }

  /**
   * Query bound to one play id, with the same structure and mapper handling as
   * SelectAllPlaysQuery.
   */
  private inner class SelectPlayQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the same ten tables as the team query, so both refresh on the same writes.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("PlayTable", "FormationTable", "FormationPlayerTable",
          "PlayFootballTable", "PlayLineTable", "PlayShapeTable", "CategoryTable", "RouteTable",
          "PlayHasCategoriesTable", "FormationPlayerHasRouteTable", listener = listener)
    }

    /**
     * Mirrors addListener table for table, so detaching removes every registration.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("PlayTable", "FormationTable", "FormationPlayerTable",
          "PlayFootballTable", "PlayLineTable", "PlayShapeTable", "CategoryTable", "RouteTable",
          "PlayHasCategoriesTable", "FormationPlayerHasRouteTable", listener = listener)
    }

    /**
     * Same SQL as the team query except WHERE p.id = ?. Since only one play can match, ORDER BY
     * p.created_at does not order anything among that play's rows, and the order of its fanned-out
     * rows is left to SQLite.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = -506570170, sql = """
    |SELECT p.id AS p_id, p.team_id AS p_teamId, p.team_unit AS p_teamUnit, p.name AS p_name, p.code AS p_code, p.snap_yard, p.created_at AS p_createdAt, p.updated_at AS p_updatedAt, p.state AS p_state, p.notes_json AS p_notesJson, p.description AS p_description,
    |    f.id AS f_id, f.team_id AS f_teamId, f.team_unit AS f_teamUnit, f.name AS f_name, f.is_template AS f_isTemplate, f.middle_line AS f_middleLine, f.created_at AS f_createdAt, f.updated_at AS f_updatedAt, f.state AS f_state,
    |    pl.id AS pl_id , pl.tag AS pl_tag, pl.color AS pl_color, pl.route_color AS pl_routeColor, pl.x AS pl_x, pl.y AS pl_y, pl.shape AS pl_shape,
    |    `of`.id AS of_id, `of`.team_id AS of_teamId, `of`.team_unit AS of_teamUnit, `of`.name AS of_name, `of`.is_template AS of_isTemplate, `of`.middle_line AS of_middleLine, `of`.created_at AS of_createdAt, `of`.updated_at AS of_updatedAt, `of`.state AS of_state,
    |    opl.id AS opl_id , opl.tag AS opl_tag, opl.color AS opl_color, opl.route_color AS opl_routeColor, opl.x AS opl_x, opl.y AS opl_y, opl.shape AS opl_shape,
    |    pf.id AS pf_id, pf.color AS pf_color, pf.x AS pf_x, pf.y AS pf_y, pf.route_steps AS pf_route_steps, pf.route_end_type AS pf_route_end_type, pf.alt_route_steps AS pf_alt_route_steps, pf.alt_route_end_type AS pf_alt_route_end_type,
    |    ln.id AS ln_id, ln.color AS ln_color, ln.positions AS ln_positions,
    |    sh.id AS sh_id, sh.type AS sh_type, sh.color AS sh_color, sh.point_X AS sh_point_X, sh.point_Y AS sh_point_Y, sh.radius AS sh_radius, sh.width AS sh_width, sh.height AS sh_height,
    |    c.id AS c_id, c.team_id AS c_teamId, c.team_unit AS c_teamUnit, c.name AS c_name, c.color AS c_color, c.`index` AS c_index, c.created_at AS c_createdAt, c.updated_at AS c_updatedAt, c.state AS c_state,
    |    r.id AS r_id, r.team_id AS r_teamId, r.team_unit AS r_teamUnit, r.name AS r_name, r.code AS r_code, r.steps AS r_steps, r.end_type AS r_endType, r.is_template AS r_isUserRoute, r.created_at AS r_createdAt, r.updated_at AS r_updatedAt, r.state AS r_state,
    |    ar.id AS ar_id, ar.team_id AS ar_teamId, ar.team_unit AS ar_teamUnit, ar.name AS ar_name, ar.code AS ar_code, ar.steps AS ar_steps, ar.end_type AS ar_endType, ar.is_template AS ar_isUserRoute, ar.created_at AS ar_createdAt, ar.updated_at AS ar_updatedAt, ar.state AS ar_state,
    |    mr.id AS mr_id, mr.team_id AS mr_teamId, mr.team_unit AS mr_teamUnit, mr.name AS mr_name, mr.code AS mr_code, mr.steps AS mr_steps, mr.end_type AS mr_endType, mr.is_template AS mr_isUserRoute, mr.created_at AS mr_createdAt, mr.updated_at AS mr_updatedAt, mr.state AS mr_state
    |FROM PlayTable AS p
    |JOIN FormationTable AS f ON p.formation = f.id
    |JOIN FormationPlayerTable AS pl ON f.id = pl.formation_id
    |LEFT JOIN FormationTable AS `of` ON p.opposing_formation = `of`.id
    |LEFT JOIN FormationPlayerTable AS opl ON `of`.id = opl.formation_id
    |LEFT JOIN PlayFootballTable AS pf ON pf.play_id = p.id
    |LEFT JOIN PlayLineTable AS ln ON ln.play_id = p.id
    |LEFT JOIN PlayShapeTable AS sh ON sh.play_id = p.id
    |LEFT JOIN PlayHasCategoriesTable AS phc ON phc.play_id = p.id
    |LEFT JOIN CategoryTable AS c ON phc.category_id = c.id
    |LEFT JOIN FormationPlayerHasRouteTable AS phr ON phr.play_id = p.id AND phr.player_id = pl.id
    |LEFT JOIN RouteTable AS r ON phr.route_id = r.id
    |LEFT JOIN RouteTable AS ar ON phr.alternative_route_id = ar.id
    |LEFT JOIN RouteTable AS mr ON phr.motion_route_id = mr.id
    |WHERE p.id = ?
    |ORDER BY p.created_at ASC
    """.trimMargin(), mapper = mapper, parameters = 1) {
      // Binds the play id to the only placeholder; no rows come back if it matches no play.
      bindString(0, id)
    }

    /**
     * A fixed label naming this query, returned when it is printed.
     */
    override fun toString(): String = "PlayTable.sq:selectPlay"
  }
}
