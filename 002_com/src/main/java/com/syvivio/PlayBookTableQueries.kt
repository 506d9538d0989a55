/*
 * Stores and reads playbooks in SQLite through a SQLDelight driver, including a per-playbook
 * gameplan that moves through numbered states in gameplan_pending: 0 settled, 1 a staged local
 * edit, 2 rejected and 3 conflicted. Each write method runs one statement, awaits it, then
 * notifies listeners of the table it touched, so any Query built here that listens on that table
 * runs again. updatePendingGameplan stages an edit; markGameplanRejected, markGameplanConflicted
 * and resolvePendingGameplan then move a staged row on, each guarded by the gameplan value it
 * expects so that a newer edit is not overwritten. The inserts copy gameplan state from any
 * existing row with the same id, so refreshing a playbook's other fields does not overwrite a
 * staged or conflicted edit. Reads come in two kinds: short per-team lists of staged or rejected
 * gameplans, and two wide LEFT JOIN queries that flatten a playbook, its plays and their parts
 * into 120 positional columns.
 */
package com.syvivio

import androidx.compose.runtime.internal.StabilityInferred
import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * The class keeps no state of its own beyond the driver passed to SuspendingTransacterImpl, and
 * every statement and listener goes through that driver. The base class supplies notifyQueries and
 * suspending transactions, so a caller can group writes, such as clearPlays followed by several
 * insertPlay calls, into one transaction.
 */
@StabilityInferred(parameters = 0)
public class PlayBookTableQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * The returned Query stores team_id and runs its SQL only when it is executed or observed. The
   * WHERE clause excludes a NULL gameplan, so the assertion at index 1 holds for every row. Index
   * 0 is asserted too and throws NullPointerException on a NULL id. The base version at index 2
   * stays nullable, because updatePendingGameplan stores whatever base_version it receives, NULL
   * included.
   */
  public fun <T : Any> selectPendingGameplans(team_id: String, mapper: (
    id: String,
    gameplan: String,
    gameplan_base_version: Long?,
  ) -> T): Query<T> = SelectPendingGameplansQuery(team_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)
    )
  }

  /**
   * Convenience overload that packs each row into SelectPendingGameplans, so callers get named
   * fields instead of positional lambda arguments.
   */
  public fun selectPendingGameplans(team_id: String): Query<SelectPendingGameplans> =
      selectPendingGameplans(team_id) { id, gameplan, gameplan_base_version ->
    SelectPendingGameplans(
      id,
      gameplan,
      gameplan_base_version
    )
  }

  /**
   * Lists a team's rows in state 2, returning only the id and the gameplan value that was refused,
   * read by index in SELECT order. The rejection code is not selected here; callers read it as
   * pb_gameplanRejection through selectAllPlayBooks or selectPlayBook.
   */
  public fun <T : Any> selectRejectedGameplans(team_id: String, mapper: (
    id: String,
    gameplan: String,
  ) -> T): Query<T> = SelectRejectedGameplansQuery(team_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  /**
   * Same rows as the mapper form, packed into SelectRejectedGameplans.
   */
  public fun selectRejectedGameplans(team_id: String): Query<SelectRejectedGameplans> =
      selectRejectedGameplans(team_id) { id, gameplan ->
    SelectRejectedGameplans(
      id,
      gameplan
    )
  }

  /**
   * Maps each joined row by position. Indices 0–13 are playbook columns, 14 is play_order, 15–24
   * the play, 25–34 its formation, 35–41 that formation's player, 42–51 the opposing formation,
   * 52–58 its player, 59–62 football, 63–65 line, 66–73 shape, 74–83 category, 84–95 route, 96–107
   * alternative route and 108–119 motion route. Moving or adding a column in the SELECT means
   * changing every later index here and in selectPlayBook.
   */
  public fun <T : Any> selectAllPlayBooks(teamId: String, mapper: (
    pb_id: String,
    pb_teamId: String,
    pb_teamUnit: String,
    pb_name: String,
    pb_createdAt: Long,
    pb_updatedAt: Long,
    pb_state: String,
    pb_gameplan: String?,
    pb_gameplanPending: Long,
    pb_gameplanRejection: Long?,
    pb_gameplanBaseVersion: Long?,
    pb_gameplanConflict: String?,
    pb_numbering: String?,
    pb_version: Long,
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
    p_version: Long?,
    f_id: String?,
    f_teamId: String?,
    f_teamUnit: String?,
    f_name: String?,
    f_isTemplate: Boolean?,
    f_middleLine: Double?,
    f_createdAt: Long?,
    f_updatedAt: Long?,
    f_state: String?,
    f_version: Long?,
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
    of_version: Long?,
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
    c_version: Long?,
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
    r_version: Long?,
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
    ar_version: Long?,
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
    mr_version: Long?,
  ) -> T): Query<T> = SelectAllPlayBooksQuery(teamId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getLong(13)!!,
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getString(23),
      cursor.getLong(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getBoolean(29),
      cursor.getDouble(30),
      cursor.getLong(31),
      cursor.getLong(32),
      cursor.getString(33),
      cursor.getLong(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getLong(37),
      cursor.getLong(38),
      cursor.getDouble(39),
      cursor.getDouble(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getBoolean(46),
      cursor.getDouble(47),
      cursor.getLong(48),
      cursor.getLong(49),
      cursor.getString(50),
      cursor.getLong(51),
      cursor.getString(52),
      cursor.getString(53),
      cursor.getLong(54),
      cursor.getLong(55),
      cursor.getDouble(56),
      cursor.getDouble(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getLong(60),
      cursor.getDouble(61),
      cursor.getDouble(62),
      cursor.getString(63),
      cursor.getLong(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getLong(68),
      cursor.getDouble(69),
      cursor.getDouble(70),
      cursor.getDouble(71),
      cursor.getDouble(72),
      cursor.getDouble(73),
      cursor.getString(74),
      cursor.getString(75),
      cursor.getString(76),
      cursor.getString(77),
      cursor.getLong(78),
      cursor.getLong(79),
      cursor.getLong(80),
      cursor.getLong(81),
      cursor.getString(82),
      cursor.getLong(83),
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
      cursor.getLong(95),
      cursor.getString(96),
      cursor.getString(97),
      cursor.getString(98),
      cursor.getString(99),
      cursor.getString(100),
      cursor.getString(101),
      cursor.getString(102),
      cursor.getBoolean(103),
      cursor.getLong(104),
      cursor.getLong(105),
      cursor.getString(106),
      cursor.getLong(107),
      cursor.getString(108),
      cursor.getString(109),
      cursor.getString(110),
      cursor.getString(111),
      cursor.getString(112),
      cursor.getString(113),
      cursor.getString(114),
      cursor.getBoolean(115),
      cursor.getLong(116),
      cursor.getLong(117),
      cursor.getString(118),
      cursor.getLong(119)
    )
  }

  /**
   * Packs the 120 values into SelectAllPlayBooks in the same order. Lambda parameters and
   * constructor arguments are matched only by position, so a new column must go into the mapper
   * signature, this parameter list and the constructor call at the same place.
   */
  public fun selectAllPlayBooks(teamId: String): Query<SelectAllPlayBooks> = selectAllPlayBooks(teamId,
      { pb_id, pb_teamId, pb_teamUnit, pb_name, pb_createdAt, pb_updatedAt, pb_state, pb_gameplan,
          pb_gameplanPending, pb_gameplanRejection, pb_gameplanBaseVersion, pb_gameplanConflict,
          pb_numbering, pb_version, play_order, p_id, p_teamId, p_teamUnit, p_name, p_code, snap_yard,
          p_createdAt, p_updatedAt, p_state, p_version, f_id, f_teamId, f_teamUnit, f_name,
          f_isTemplate, f_middleLine, f_createdAt, f_updatedAt, f_state, f_version, pl_id, pl_tag,
          pl_color, pl_routeColor, pl_x, pl_y, pl_shape, of_id, of_teamId, of_teamUnit, of_name,
          of_isTemplate, of_middleLine, of_createdAt, of_updatedAt, of_state, of_version, opl_id,
          opl_tag, opl_color, opl_routeColor, opl_x, opl_y, opl_shape, pf_id, pf_color, pf_x, pf_y, ln_id,
          ln_color, ln_positions, sh_id, sh_type, sh_color, sh_point_X, sh_point_Y, sh_radius, sh_width,
          sh_height, c_id, c_teamId, c_teamUnit, c_name, c_color, c_index, c_createdAt, c_updatedAt,
          c_state, c_version, r_id, r_teamId, r_teamUnit, r_name, r_code, r_steps, r_endType,
          r_isUserRoute, r_createdAt, r_updatedAt, r_state, r_version, ar_id, ar_teamId, ar_teamUnit,
          ar_name, ar_code, ar_steps, ar_endType, ar_isUserRoute, ar_createdAt, ar_updatedAt, ar_state,
          ar_version, mr_id, mr_teamId, mr_teamUnit, mr_name, mr_code, mr_steps, mr_endType,
          mr_isUserRoute, mr_createdAt, mr_updatedAt, mr_state, mr_version ->
    SelectAllPlayBooks(
      pb_id,
      pb_teamId,
      pb_teamUnit,
      pb_name,
      pb_createdAt,
      pb_updatedAt,
      pb_state,
      pb_gameplan,
      pb_gameplanPending,
      pb_gameplanRejection,
      pb_gameplanBaseVersion,
      pb_gameplanConflict,
      pb_numbering,
      pb_version,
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
      p_version,
      f_id,
      f_teamId,
      f_teamUnit,
      f_name,
      f_isTemplate,
      f_middleLine,
      f_createdAt,
      f_updatedAt,
      f_state,
      f_version,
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
      of_version,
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
      c_version,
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
      r_version,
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
      ar_version,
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
      mr_version
    )
  })

  /**
   * Reads one playbook by id through the same 120-column layout as selectAllPlayBooks. Only
   * indices 0–6, 8 and 13 use !!, the playbook columns this mapper types as non-null, and a NULL
   * in any of them throws NullPointerException during mapping. Every later column stays nullable
   * because it comes through a LEFT JOIN: a playbook with no plays still returns one row, with
   * play_order and every play-side column NULL.
   */
  public fun <T : Any> selectPlayBook(id: String, mapper: (
    pb_id: String,
    pb_teamId: String,
    pb_teamUnit: String,
    pb_name: String,
    pb_createdAt: Long,
    pb_updatedAt: Long,
    pb_state: String,
    pb_gameplan: String?,
    pb_gameplanPending: Long,
    pb_gameplanRejection: Long?,
    pb_gameplanBaseVersion: Long?,
    pb_gameplanConflict: String?,
    pb_numbering: String?,
    pb_version: Long,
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
    p_version: Long?,
    f_id: String?,
    f_teamId: String?,
    f_teamUnit: String?,
    f_name: String?,
    f_isTemplate: Boolean?,
    f_middleLine: Double?,
    f_createdAt: Long?,
    f_updatedAt: Long?,
    f_state: String?,
    f_version: Long?,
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
    of_version: Long?,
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
    c_version: Long?,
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
    r_version: Long?,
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
    ar_version: Long?,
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
    mr_version: Long?,
  ) -> T): Query<T> = SelectPlayBookQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getLong(13)!!,
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getString(23),
      cursor.getLong(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getString(27),
      cursor.getString(28),
      cursor.getBoolean(29),
      cursor.getDouble(30),
      cursor.getLong(31),
      cursor.getLong(32),
      cursor.getString(33),
      cursor.getLong(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getLong(37),
      cursor.getLong(38),
      cursor.getDouble(39),
      cursor.getDouble(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getBoolean(46),
      cursor.getDouble(47),
      cursor.getLong(48),
      cursor.getLong(49),
      cursor.getString(50),
      cursor.getLong(51),
      cursor.getString(52),
      cursor.getString(53),
      cursor.getLong(54),
      cursor.getLong(55),
      cursor.getDouble(56),
      cursor.getDouble(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getLong(60),
      cursor.getDouble(61),
      cursor.getDouble(62),
      cursor.getString(63),
      cursor.getLong(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getLong(68),
      cursor.getDouble(69),
      cursor.getDouble(70),
      cursor.getDouble(71),
      cursor.getDouble(72),
      cursor.getDouble(73),
      cursor.getString(74),
      cursor.getString(75),
      cursor.getString(76),
      cursor.getString(77),
      cursor.getLong(78),
      cursor.getLong(79),
      cursor.getLong(80),
      cursor.getLong(81),
      cursor.getString(82),
      cursor.getLong(83),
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
      cursor.getLong(95),
      cursor.getString(96),
      cursor.getString(97),
      cursor.getString(98),
      cursor.getString(99),
      cursor.getString(100),
      cursor.getString(101),
      cursor.getString(102),
      cursor.getBoolean(103),
      cursor.getLong(104),
      cursor.getLong(105),
      cursor.getString(106),
      cursor.getLong(107),
      cursor.getString(108),
      cursor.getString(109),
      cursor.getString(110),
      cursor.getString(111),
      cursor.getString(112),
      cursor.getString(113),
      cursor.getString(114),
      cursor.getBoolean(115),
      cursor.getLong(116),
      cursor.getLong(117),
      cursor.getString(118),
      cursor.getLong(119)
    )
  }

  /**
   * Packs each selectPlayBook row into SelectPlayBook by position. An unknown id gives a query
   * with no rows, not an error.
   */
  public fun selectPlayBook(id: String): Query<SelectPlayBook> = selectPlayBook(id) { pb_id,
      pb_teamId, pb_teamUnit, pb_name, pb_createdAt, pb_updatedAt, pb_state, pb_gameplan,
      pb_gameplanPending, pb_gameplanRejection, pb_gameplanBaseVersion, pb_gameplanConflict,
      pb_numbering, pb_version, play_order, p_id, p_teamId, p_teamUnit, p_name, p_code, snap_yard,
      p_createdAt, p_updatedAt, p_state, p_version, f_id, f_teamId, f_teamUnit, f_name, f_isTemplate,
      f_middleLine, f_createdAt, f_updatedAt, f_state, f_version, pl_id, pl_tag, pl_color, pl_routeColor,
      pl_x, pl_y, pl_shape, of_id, of_teamId, of_teamUnit, of_name, of_isTemplate, of_middleLine,
      of_createdAt, of_updatedAt, of_state, of_version, opl_id, opl_tag, opl_color, opl_routeColor,
      opl_x, opl_y, opl_shape, pf_id, pf_color, pf_x, pf_y, ln_id, ln_color, ln_positions, sh_id,
      sh_type, sh_color, sh_point_X, sh_point_Y, sh_radius, sh_width, sh_height, c_id, c_teamId,
      c_teamUnit, c_name, c_color, c_index, c_createdAt, c_updatedAt, c_state, c_version, r_id,
      r_teamId, r_teamUnit, r_name, r_code, r_steps, r_endType, r_isUserRoute, r_createdAt, r_updatedAt,
      r_state, r_version, ar_id, ar_teamId, ar_teamUnit, ar_name, ar_code, ar_steps, ar_endType,
      ar_isUserRoute, ar_createdAt, ar_updatedAt, ar_state, ar_version, mr_id, mr_teamId, mr_teamUnit,
      mr_name, mr_code, mr_steps, mr_endType, mr_isUserRoute, mr_createdAt, mr_updatedAt, mr_state,
      mr_version ->
    SelectPlayBook(
      pb_id,
      pb_teamId,
      pb_teamUnit,
      pb_name,
      pb_createdAt,
      pb_updatedAt,
      pb_state,
      pb_gameplan,
      pb_gameplanPending,
      pb_gameplanRejection,
      pb_gameplanBaseVersion,
      pb_gameplanConflict,
      pb_numbering,
      pb_version,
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
      p_version,
      f_id,
      f_teamId,
      f_teamUnit,
      f_name,
      f_isTemplate,
      f_middleLine,
      f_createdAt,
      f_updatedAt,
      f_state,
      f_version,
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
      of_version,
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
      c_version,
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
      r_version,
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
      ar_version,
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
      mr_version
    )
  }

  /**
   * Writes a playbook from the caller's values while protecting gameplan state held in any
   * existing row with this id. Every inner SELECT reads that row as it was before INSERT OR
   * REPLACE swaps it out. For a new id they all return NULL, so the gameplan is the argument and
   * pending starts at 0.
   */
  public suspend fun insert(
    id: String?,
    team_id: String?,
    team_unit: String?,
    name: String?,
    created_at: Long,
    updated_at: Long,
    state: String?,
    gameplan: String?,
    numbering: String?,
    version: Long,
  ): Long {
    // For the gameplan, a stored row that is staged (1) or conflicted (3) keeps its own value over
    // the argument; otherwise the argument wins unless it is NULL. For pending, a rejected row (2)
    // that receives a non-null gameplan drops to 0, and any other row keeps its state. Example:
    // stored pending 1 with "A" and argument "B" → gameplan stays "A" and pending stays 1. Stored
    // pending 2 with argument "B" → "B" with pending 0.
    val result = driver.execute(-497249658,
        """
        |INSERT OR REPLACE INTO PlayBookTable(id, team_id, team_unit, name, created_at, updated_at, state, gameplan, gameplan_pending, gameplan_rejection, gameplan_base_version, gameplan_conflict, numbering, version)
        |VALUES(?, ?, ?, ?, ?, ?, ?,
        |    CASE WHEN (SELECT gameplan_pending FROM PlayBookTable WHERE id = ?) IN (1, 3)
        |        THEN (SELECT gameplan FROM PlayBookTable WHERE id = ?)
        |        ELSE COALESCE(?, (SELECT gameplan FROM PlayBookTable WHERE id = ?)) END,
        |    CASE WHEN (SELECT gameplan_pending FROM PlayBookTable WHERE id = ?) = 2 AND ? IS NOT NULL
        |        THEN 0
        |        ELSE COALESCE((SELECT gameplan_pending FROM PlayBookTable WHERE id = ?), 0) END,
        |    (SELECT gameplan_rejection FROM PlayBookTable WHERE id = ?),
        |    (SELECT gameplan_base_version FROM PlayBookTable WHERE id = ?),
        |    (SELECT gameplan_conflict FROM PlayBookTable WHERE id = ?),
        |    COALESCE(?, (SELECT numbering FROM PlayBookTable WHERE id = ?)),
        |    ?)
        """.trimMargin(), 20) {
          // Binding indices are zero-based and follow the order of the ? marks in the SQL text: 20
          // in all, matching the count passed to execute.
          bindString(0, id)
          bindString(1, team_id)
          bindString(2, team_unit)
          bindString(3, name)
          bindLong(4, created_at)
          bindLong(5, updated_at)
          bindString(6, state)
          // Parameters 7 to 16 mostly repeat the id, once per inner SELECT, and every one of them
          // must be the same id or the CASE logic reads another row.
          bindString(7, id)
          bindString(8, id)
          // The gameplan argument is bound twice: here for the COALESCE, and at index 12 for the
          // IS NOT NULL test that settles a rejected row. Both sites must change together.
          bindString(9, gameplan)
          bindString(10, id)
          bindString(11, id)
          bindString(12, gameplan)
          bindString(13, id)
          // Rejection, base version and conflict (indices 14–16) are copied unchanged, even when
          // the pending CASE resets a rejected row to 0. Such a settled row keeps its old
          // rejection until acknowledgeGameplanRejection clears it.
          bindString(14, id)
          bindString(15, id)
          bindString(16, id)
          // numbering follows the non-staged gameplan rule: a NULL argument keeps the stored
          // numbering, so this method cannot clear it.
          bindString(17, numbering)
          bindString(18, id)
          // version is written as given, with no comparison against the stored one; syncInsert is
          // the variant that refuses an older version.
          bindLong(19, version)
        }.await()
    // Notification runs only after await returns, and it names PlayBookTable, which every Query
    // class here listens on, so all of them re-run.
    notifyQueries(-497249658) { emit ->
      emit("PlayBookTable")
    }
    // Returns what the driver reports for the statement; with drivers that report changed rows,
    // this is the number of rows written.
    return result
  }

  /**
   * Applies the same column rules as insert, plus a version gate. The row is written only when no
   * stored row with this id has a non-zero version greater than the incoming one. Example: stored
   * 5 and incoming 4 → nothing is written; stored 5 and incoming 5 → written; stored 0 and
   * incoming 1 → written, since version 0 never blocks.
   */
  public suspend fun syncInsert(
    id: String?,
    team_id: String?,
    team_unit: String?,
    name: String?,
    created_at: Long,
    updated_at: Long,
    state: String?,
    gameplan: String?,
    numbering: String?,
    version: Long,
  ): Long {
    // INSERT … SELECT replaces VALUES so that a WHERE clause can drop the row. When the NOT EXISTS
    // check fails, the SELECT yields nothing, no row is replaced, and notifyQueries below still
    // fires.
    val result = driver.execute(-1750381951,
        """
        |INSERT OR REPLACE INTO PlayBookTable(id, team_id, team_unit, name, created_at, updated_at, state, gameplan, gameplan_pending, gameplan_rejection, gameplan_base_version, gameplan_conflict, numbering, version)
        |SELECT ?, ?, ?, ?, ?, ?, ?,
        |    CASE WHEN (SELECT gameplan_pending FROM PlayBookTable WHERE id = ?) IN (1, 3)
        |        THEN (SELECT gameplan FROM PlayBookTable WHERE id = ?)
        |        ELSE COALESCE(?, (SELECT gameplan FROM PlayBookTable WHERE id = ?)) END,
        |    CASE WHEN (SELECT gameplan_pending FROM PlayBookTable WHERE id = ?) = 2 AND ? IS NOT NULL
        |        THEN 0
        |        ELSE COALESCE((SELECT gameplan_pending FROM PlayBookTable WHERE id = ?), 0) END,
        |    (SELECT gameplan_rejection FROM PlayBookTable WHERE id = ?),
        |    (SELECT gameplan_base_version FROM PlayBookTable WHERE id = ?),
        |    (SELECT gameplan_conflict FROM PlayBookTable WHERE id = ?),
        |    COALESCE(?, (SELECT numbering FROM PlayBookTable WHERE id = ?)),
        |    ?
        |WHERE NOT EXISTS (SELECT 1 FROM PlayBookTable WHERE id = ? AND version != 0 AND version > ?)
        """.trimMargin(), 22) {
          bindString(0, id)
          bindString(1, team_id)
          bindString(2, team_unit)
          bindString(3, name)
          bindLong(4, created_at)
          bindLong(5, updated_at)
          bindString(6, state)
          bindString(7, id)
          bindString(8, id)
          bindString(9, gameplan)
          bindString(10, id)
          bindString(11, id)
          bindString(12, gameplan)
          bindString(13, id)
          bindString(14, id)
          bindString(15, id)
          bindString(16, id)
          bindString(17, numbering)
          bindString(18, id)
          bindLong(19, version)
          // The last two bindings feed the version gate with the id and version again, bringing
          // the parameter count to 22.
          bindString(20, id)
          bindLong(21, version)
        }.await()
    notifyQueries(-1750381951) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Works like insert but takes no gameplan argument. gameplan, gameplan_pending, rejection, base
   * version and conflict all come from the existing row, so refreshing the name, state or
   * numbering never changes gameplan state. For a new id, the gameplan is NULL and pending is 0.
   */
  public suspend fun insertPreservingGameplan(
    id: String?,
    team_id: String?,
    team_unit: String?,
    name: String?,
    created_at: Long,
    updated_at: Long,
    state: String?,
    numbering: String?,
    version: Long,
  ): Long {
    // No CASE logic is needed, since every gameplan column is copied as is. Only numbering keeps
    // the COALESCE rule, where a NULL argument keeps the stored value.
    val result = driver.execute(901266026,
        """
        |INSERT OR REPLACE INTO PlayBookTable(id, team_id, team_unit, name, created_at, updated_at, state, gameplan, gameplan_pending, gameplan_rejection, gameplan_base_version, gameplan_conflict, numbering, version)
        |VALUES(?, ?, ?, ?, ?, ?, ?,
        |    (SELECT gameplan FROM PlayBookTable WHERE id = ?),
        |    COALESCE((SELECT gameplan_pending FROM PlayBookTable WHERE id = ?), 0),
        |    (SELECT gameplan_rejection FROM PlayBookTable WHERE id = ?),
        |    (SELECT gameplan_base_version FROM PlayBookTable WHERE id = ?),
        |    (SELECT gameplan_conflict FROM PlayBookTable WHERE id = ?),
        |    COALESCE(?, (SELECT numbering FROM PlayBookTable WHERE id = ?)),
        |    ?)
        """.trimMargin(), 15) {
          bindString(0, id)
          bindString(1, team_id)
          bindString(2, team_unit)
          bindString(3, name)
          bindLong(4, created_at)
          bindLong(5, updated_at)
          bindString(6, state)
          // Indices 7 to 11 and 13 are all the id, one per inner SELECT, for 15 parameters in all.
          bindString(7, id)
          bindString(8, id)
          bindString(9, id)
          bindString(10, id)
          bindString(11, id)
          bindString(12, numbering)
          bindString(13, id)
          bindLong(14, version)
        }.await()
    notifyQueries(901266026) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Authoritative write: sets the gameplan, clears pending, rejection, base version and conflict,
   * and adopts the given version when one is passed.
   */
  public suspend fun updateGameplan(
    gameplan: String?,
    version: Long?,
    id: String?,
  ): Long {
    // There is no guard on gameplan_pending, so this also discards a staged, rejected or
    // conflicted edit. A NULL version keeps the stored one: with stored 7, a null version → 7 and
    // a version of 9 → 9. An unknown id matches nothing.
    val result = driver.execute(-386857775,
        """
        |UPDATE PlayBookTable SET gameplan = ?, gameplan_pending = 0, gameplan_rejection = NULL,
        |    gameplan_base_version = NULL, gameplan_conflict = NULL,
        |    version = COALESCE(?, version)
        |WHERE id = ?
        """.trimMargin(), 3) {
          // The gameplan is stored as passed, so a NULL here leaves the playbook with no gameplan
          // and in state 0.
          bindString(0, gameplan)
          bindLong(1, version)
          bindString(2, id)
        }.await()
    notifyQueries(-386857775) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Stage a local edit: the value goes in `gameplan`, pending goes to 1 with a fresh base
   * (superseding even a rejected/conflicted op, whose rejection and conflict are cleared), and
   * `version` is left untouched.
   */
  public suspend fun updatePendingGameplan(
    gameplan: String?,
    base_version: Long?,
    id: String?,
  ): Long {
    // There is no WHERE guard on gameplan_pending, so the row enters state 1 from any state.
    // base_version is stored as passed, NULL included, and selectPendingGameplans returns it at
    // index 2. version is left for a later resolvePendingGameplan call to set.
    val result = driver.execute(-2011781796,
        """
        |UPDATE PlayBookTable SET gameplan = ?, gameplan_pending = 1, gameplan_rejection = NULL,
        |    gameplan_base_version = ?, gameplan_conflict = NULL
        |WHERE id = ?
        """.trimMargin(), 3) {
          bindString(0, gameplan)
          // A NULL base_version is bound as SQL NULL rather than being rejected.
          bindLong(1, base_version)
          bindString(2, id)
        }.await()
    notifyQueries(-2011781796) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Pending(1) → Conflicted(3), storing the conflicting value. The base version is not cleared.
   * The `gameplan` guard makes it a no-op if the staged value no longer equals `expected`.
   */
  public suspend fun markGameplanConflicted(
    conflict: String?,
    id: String?,
    expected: String?,
  ): Long {
    // The identifier is null because the SQL text changes with expected. SQL "= NULL" is never
    // true, so a NULL expected switches the comparison to IS, which does match NULL. A fixed
    // identifier could let the driver reuse a statement prepared for the other text. The
    // interpolation inserts only one of two fixed keywords; expected itself stays a bound
    // parameter.
    val result = driver.execute(null,
        """
        |UPDATE PlayBookTable SET gameplan_pending = 3, gameplan_conflict = ?
        |WHERE id = ? AND gameplan_pending = 1 AND gameplan ${if (expected == null) "IS" else "="} ?
        """.trimMargin(), 3) {
          // Bindings follow the SQL order: the conflict value, then the id, then expected for the
          // gameplan comparison.
          bindString(0, conflict)
          bindString(1, id)
          bindString(2, expected)
        }.await()
    // notifyQueries still takes a fixed identifier; only the statement text above varies.
    notifyQueries(-1532465178) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Push acknowledged: adopt the replacement gameplan, persist the given version when one is
   * passed, and clear pending, base version and conflict. A given rejection replaces the old one;
   * without one, an existing rejection is kept only when the row was rejected (pending=2).
   * Requires pending 1 or 2 and the staged value still equal to `expected`; a conflicted row
   * (pending=3) is left alone.
   */
  public suspend fun resolvePendingGameplan(
    replacement: String?,
    rejection: Long?,
    version: Long?,
    id: String?,
    expected: String?,
  ): Long {
    // Uses the same IS/= switch and null identifier as markGameplanConflicted. Every SET
    // expression reads the row as it was before the update, so the CASE sees the old
    // gameplan_pending even though the same statement sets it to 0. Rejection examples: old
    // pending 1 with a null argument → NULL; old pending 2 with stored 7 and a null argument → 7;
    // any state with an argument of 9 → 9. The CASE has no ELSE, which yields NULL.
    val result = driver.execute(null,
        """
        |UPDATE PlayBookTable SET gameplan = ?, gameplan_pending = 0,
        |    gameplan_rejection = COALESCE(?, CASE WHEN gameplan_pending = 2 THEN gameplan_rejection END),
        |    gameplan_base_version = NULL, gameplan_conflict = NULL,
        |    version = COALESCE(?, version)
        |WHERE id = ? AND gameplan_pending IN (1, 2) AND gameplan ${if (expected == null) "IS" else "="} ?
        """.trimMargin(), 5) {
          // replacement becomes the gameplan as given, NULL included; expected is only compared,
          // never written.
          bindString(0, replacement)
          bindLong(1, rejection)
          // A NULL version keeps the stored one. Unlike resolveConflictedGameplan, a smaller given
          // version replaces a larger stored one: stored 8 and given 6 → 6.
          bindLong(2, version)
          bindString(3, id)
          bindString(4, expected)
        }.await()
    notifyQueries(342764307) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * The user resolved a conflict: apply the replacement, clear pending, rejection, base version
   * and conflict, and raise the version to at least the given one. Guarded to pending=3, so it is
   * a no-op once the conflict is no longer staged.
   */
  public suspend fun resolveConflictedGameplan(
    replacement: String?,
    version: Long?,
    id: String?,
  ): Long {
    // version takes the larger of the stored and given values: stored 4 and given 6 → 6; stored 4
    // and given 3 → 4. A fixed identifier works here because the SQL text never varies, and the
    // only guard is the state, with no expected-value check.
    val result = driver.execute(-1063546037,
        """
        |UPDATE PlayBookTable SET gameplan = ?, gameplan_pending = 0, gameplan_rejection = NULL,
        |    gameplan_base_version = NULL, gameplan_conflict = NULL,
        |    version = MAX(version, ?)
        |WHERE id = ? AND gameplan_pending = 3
        """.trimMargin(), 3) {
          bindString(0, replacement)
          // The version is bound before the id because its ? comes first in the SQL text.
          bindLong(1, version)
          bindString(2, id)
        }.await()
    notifyQueries(-1063546037) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Push refused: pending(1) → rejected(2) with the given rejection. Guarded on pending=1 and on
   * the staged gameplan still equal to `expected`, so a resolved op or a newer staged edit is left
   * untouched.
   */
  public suspend fun markGameplanRejected(
    rejection: Long?,
    id: String?,
    expected: String?,
  ): Long {
    // Uses the same IS/= switch as markGameplanConflicted. gameplan and version stay as they were,
    // so selectRejectedGameplans can read the refused value. It stays there until
    // resolvePendingGameplan, a new updatePendingGameplan, updateGameplan or an insert with a
    // non-null gameplan moves the row off state 2.
    val result = driver.execute(null,
        """
        |UPDATE PlayBookTable SET gameplan_pending = 2, gameplan_rejection = ?
        |WHERE id = ? AND gameplan_pending = 1 AND gameplan ${if (expected == null) "IS" else "="} ?
        """.trimMargin(), 3) {
          // The rejection is stored as passed. A NULL rejection still moves the row to state 2,
          // but then leaves resolvePendingGameplan's fallback nothing to keep.
          bindLong(0, rejection)
          bindString(1, id)
          bindString(2, expected)
        }.await()
    notifyQueries(309621171) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Dismiss the rejection banner: clears only `gameplan_rejection`, and only on an unpending row.
   */
  public suspend fun acknowledgeGameplanRejection(id: String?): Long {
    // Rows in states 1 to 3 do not match. A rejection kept across resolvePendingGameplan, which
    // ends in state 0, can be dismissed here, but one on a still-rejected row cannot. Gameplan and
    // version are not changed.
    val result = driver.execute(-567837441,
        """
        |UPDATE PlayBookTable SET gameplan_rejection = NULL
        |WHERE id = ? AND gameplan_pending = 0
        """.trimMargin(), 1) {
          bindString(0, id)
        }.await()
    notifyQueries(-567837441) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Links a play to a playbook at a position; play_order drives the ascending sort of plays within
   * a playbook in both join queries. Which existing link, if any, INSERT OR REPLACE replaces
   * depends on that table's unique constraints.
   */
  public suspend fun insertPlay(
    playbook_id: String?,
    play_id: String?,
    play_order: Long,
  ): Long {
    // All three values are bound in column order, and play_order is required while both ids may be
    // NULL.
    val result = driver.execute(1699339994,
        """
        |INSERT OR REPLACE INTO PlayBookHasPlaysTable(playbook_id, play_id, play_order)
        |VALUES(?,?,?)
        """.trimMargin(), 3) {
          bindString(0, playbook_id)
          bindString(1, play_id)
          bindLong(2, play_order)
        }.await()
    // Only PlayBookHasPlaysTable is notified. This wakes the two join queries but not
    // selectPendingGameplans or selectRejectedGameplans, which listen on PlayBookTable alone.
    notifyQueries(1699339994) { emit ->
      emit("PlayBookHasPlaysTable")
    }
    return result
  }

  /**
   * Removes every play link of one playbook and leaves the play rows themselves. Paired with
   * insertPlay, this lets a caller rewrite a playbook's play list; doing both inside one
   * transaction keeps observers from seeing the empty list in between.
   */
  public suspend fun clearPlays(id: String?): Long {
    // IS instead of = means a NULL id deletes the links whose playbook_id is NULL, where = would
    // match nothing.
    val result = driver.execute(-13615425,
        """
        |DELETE FROM PlayBookHasPlaysTable
        |WHERE playbook_id IS ?
        """.trimMargin(), 1) {
          bindString(0, id)
        }.await()
    notifyQueries(-13615425) { emit ->
      emit("PlayBookHasPlaysTable")
    }
    return result
  }

  /**
   * Deletes every playbook of every team. The statement names only PlayBookTable, so it does not
   * itself touch link rows in PlayBookHasPlaysTable, and only PlayBookTable listeners are
   * notified.
   */
  public suspend fun deleteAll(): Long {
    // The statement has no parameters, hence the count of 0 and the missing binder block.
    val result = driver.execute(-196536055,
        """DELETE FROM PlayBookTable""", 0).await()
    notifyQueries(-196536055) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Stores team_id so that each run, including each re-run after a PlayBookTable notification,
   * binds the same team. It listens only on PlayBookTable, the single table its SQL reads.
   */
  private inner class SelectPendingGameplansQuery<out T : Any>(
    public val team_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("PlayBookTable", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("PlayBookTable", listener = listener)
    }

    /**
     * Filters on state 1 with a non-null gameplan, so a staged edit that set gameplan to NULL is
     * not listed. With no ORDER BY, row order is whatever SQLite returns.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 52182218,
      sql = """
          |SELECT id, gameplan, gameplan_base_version FROM PlayBookTable
          |WHERE team_id = ? AND gameplan_pending = 1 AND gameplan IS NOT NULL
          """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindString(0, team_id)
      }
    )

    /**
     * Labels the query with its source file and statement name when the query is printed.
     */
    override fun toString(): String = "PlayBookTable.sq:selectPendingGameplans"
  }

  /**
   * Same shape as SelectPendingGameplansQuery, but for state 2; a rejected row with a NULL
   * gameplan is left out.
   */
  private inner class SelectRejectedGameplansQuery<out T : Any>(
    public val team_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("PlayBookTable", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("PlayBookTable", listener = listener)
    }

    /**
     * Like the pending query, this has no ORDER BY, and team_id is the only bound value.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1022866705,
      sql = """
          |SELECT id, gameplan FROM PlayBookTable
          |WHERE team_id = ? AND gameplan_pending = 2 AND gameplan IS NOT NULL
          """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindString(0, team_id)
      }
    )

    override fun toString(): String = "PlayBookTable.sq:selectRejectedGameplans"
  }

  /**
   * Lists a team's playbooks newest first by created_at, then each playbook's plays by play_order.
   * Two playbooks with equal created_at can have their rows interleaved, so callers group by pb_id
   * rather than relying on contiguous runs.
   */
  private inner class SelectAllPlayBooksQuery<out T : Any>(
    public val teamId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on all twelve tables the joins read, so a change to any play, formation, player,
     * route, category, football, line or shape row re-runs the whole list.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("PlayBookTable", "PlayBookHasPlaysTable", "PlayTable", "FormationTable",
          "FormationPlayerTable", "PlayFootballTable", "PlayLineTable", "PlayShapeTable",
          "CategoryTable", "RouteTable", "PlayHasCategoriesTable",
          "FormationPlayerHasRouteTable", listener = listener)
    }

    /**
     * Must name exactly the tables passed to addListener, or the listener stays attached to the
     * ones left out.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("PlayBookTable", "PlayBookHasPlaysTable", "PlayTable", "FormationTable",
          "FormationPlayerTable", "PlayFootballTable", "PlayLineTable", "PlayShapeTable",
          "CategoryTable", "RouteTable", "PlayHasCategoriesTable",
          "FormationPlayerHasRouteTable", listener = listener)
    }

    /**
     * Each LEFT JOIN multiplies rows: a play yields one row per combination of formation player,
     * opposing player, football, line, shape and category. The route joins are tied to the
     * formation player of that row, so opposing players never carry routes. Example: 11 players,
     * 11 opposing players, 2 lines and at most one match for each other join give 11 × 11 × 2 =
     * 242 rows for that play.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 350611102,
      sql = """
          |SELECT pb.id AS pb_id, pb.team_id AS pb_teamId, pb.team_unit AS pb_teamUnit, pb.name AS pb_name, pb.created_at AS pb_createdAt, pb.updated_at AS pb_updatedAt, pb.state AS pb_state, pb.gameplan AS pb_gameplan, pb.gameplan_pending AS pb_gameplanPending, pb.gameplan_rejection AS pb_gameplanRejection, pb.gameplan_base_version AS pb_gameplanBaseVersion, pb.gameplan_conflict AS pb_gameplanConflict, pb.numbering AS pb_numbering, pb.version AS pb_version,
          |    php.play_order,
          |    p.id AS p_id, p.team_id AS p_teamId, p.team_unit AS p_teamUnit, p.name AS p_name, p.code AS p_code, p.snap_yard, p.created_at AS p_createdAt, p.updated_at AS p_updatedAt, p.state AS p_state, p.version AS p_version,
          |    f.id AS f_id, f.team_id AS f_teamId, f.team_unit AS f_teamUnit, f.name AS f_name, f.is_template AS f_isTemplate, f.middle_line AS f_middleLine, f.created_at AS f_createdAt, f.updated_at AS f_updatedAt, f.state AS f_state, f.version AS f_version,
          |    pl.id AS pl_id , pl.tag AS pl_tag, pl.color AS pl_color, pl.route_color AS pl_routeColor, pl.x AS pl_x, pl.y AS pl_y, pl.shape AS pl_shape,
          |    of.id AS of_id, of.team_id AS of_teamId, of.team_unit AS of_teamUnit, of.name AS of_name, of.is_template AS of_isTemplate, of.middle_line AS of_middleLine, of.created_at AS of_createdAt, of.updated_at AS of_updatedAt, of.state AS of_state, of.version AS of_version,
          |    opl.id AS opl_id , opl.tag AS opl_tag, opl.color AS opl_color, opl.route_color AS opl_routeColor, opl.x AS opl_x, opl.y AS opl_y, opl.shape AS opl_shape,
          |    pf.id AS pf_id, pf.color AS pf_color, pf.x AS pf_x, pf.y AS pf_y,
          |    ln.id AS ln_id, ln.color AS ln_color, ln.positions AS ln_positions,
          |    sh.id AS sh_id, sh.type AS sh_type, sh.color AS sh_color, sh.point_X AS sh_point_X, sh.point_Y AS sh_point_Y, sh.radius AS sh_radius, sh.width AS sh_width, sh.height AS sh_height,
          |    c.id AS c_id, c.team_id AS c_teamId, c.team_unit AS c_teamUnit, c.name AS c_name, c.color AS c_color, c.`index` AS c_index, c.created_at AS c_createdAt, c.updated_at AS c_updatedAt, c.state AS c_state, c.version AS c_version,
          |    r.id AS r_id, r.team_id AS r_teamId, r.team_unit AS r_teamUnit, r.name AS r_name, r.code AS r_code, r.steps AS r_steps, r.end_type AS r_endType, r.is_template AS r_isUserRoute, r.created_at AS r_createdAt, r.updated_at AS r_updatedAt, r.state AS r_state, r.version AS r_version,
          |    ar.id AS ar_id, ar.team_id AS ar_teamId, ar.team_unit AS ar_teamUnit, ar.name AS ar_name, ar.code AS ar_code, ar.steps AS ar_steps, ar.end_type AS ar_endType, ar.is_template AS ar_isUserRoute, ar.created_at AS ar_createdAt, ar.updated_at AS ar_updatedAt, ar.state AS ar_state, ar.version AS ar_version,
          |    mr.id AS mr_id, mr.team_id AS mr_teamId, mr.team_unit AS mr_teamUnit, mr.name AS mr_name, mr.code AS mr_code, mr.steps AS mr_steps, mr.end_type AS mr_endType, mr.is_template AS mr_isUserRoute, mr.created_at AS mr_createdAt, mr.updated_at AS mr_updatedAt, mr.state AS mr_state, mr.version AS mr_version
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
          """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindString(0, teamId)
      }
    )

    /**
     * Labels the query with its source file and statement name when the query is printed.
     */
    override fun toString(): String = "PlayBookTable.sq:selectAllPlayBooks"
  }

  /**
   * Same SQL and listeners as SelectAllPlayBooksQuery except for WHERE pb.id = ?, so its ORDER BY
   * orders only the plays of the one playbook.
   */
  private inner class SelectPlayBookQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("PlayBookTable", "PlayBookHasPlaysTable", "PlayTable", "FormationTable",
          "FormationPlayerTable", "PlayFootballTable", "PlayLineTable", "PlayShapeTable",
          "CategoryTable", "RouteTable", "PlayHasCategoriesTable",
          "FormationPlayerHasRouteTable", listener = listener)
    }

    /**
     * Detaches from the same twelve tables that addListener registered.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("PlayBookTable", "PlayBookHasPlaysTable", "PlayTable", "FormationTable",
          "FormationPlayerTable", "PlayFootballTable", "PlayLineTable", "PlayShapeTable",
          "CategoryTable", "RouteTable", "PlayHasCategoriesTable",
          "FormationPlayerHasRouteTable", listener = listener)
    }

    /**
     * Uses = where the team query uses IS; with a non-null String parameter, both match the same
     * rows. A playbook with no plays returns one row whose play-side columns are all NULL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -953151450,
      sql = """
          |SELECT pb.id AS pb_id, pb.team_id AS pb_teamId, pb.team_unit AS pb_teamUnit, pb.name AS pb_name, pb.created_at AS pb_createdAt, pb.updated_at AS pb_updatedAt, pb.state AS pb_state, pb.gameplan AS pb_gameplan, pb.gameplan_pending AS pb_gameplanPending, pb.gameplan_rejection AS pb_gameplanRejection, pb.gameplan_base_version AS pb_gameplanBaseVersion, pb.gameplan_conflict AS pb_gameplanConflict, pb.numbering AS pb_numbering, pb.version AS pb_version,
          |    php.play_order,
          |    p.id AS p_id, p.team_id AS p_teamId, p.team_unit AS p_teamUnit, p.name AS p_name, p.code AS p_code, p.snap_yard, p.created_at AS p_createdAt, p.updated_at AS p_updatedAt, p.state AS p_state, p.version AS p_version,
          |    f.id AS f_id, f.team_id AS f_teamId, f.team_unit AS f_teamUnit, f.name AS f_name, f.is_template AS f_isTemplate, f.middle_line AS f_middleLine, f.created_at AS f_createdAt, f.updated_at AS f_updatedAt, f.state AS f_state, f.version AS f_version,
          |    pl.id AS pl_id , pl.tag AS pl_tag, pl.color AS pl_color, pl.route_color AS pl_routeColor, pl.x AS pl_x, pl.y AS pl_y, pl.shape AS pl_shape,
          |    of.id AS of_id, of.team_id AS of_teamId, of.team_unit AS of_teamUnit, of.name AS of_name, of.is_template AS of_isTemplate, of.middle_line AS of_middleLine, of.created_at AS of_createdAt, of.updated_at AS of_updatedAt, of.state AS of_state, of.version AS of_version,
          |    opl.id AS opl_id , opl.tag AS opl_tag, opl.color AS opl_color, opl.route_color AS opl_routeColor, opl.x AS opl_x, opl.y AS opl_y, opl.shape AS opl_shape,
          |    pf.id AS pf_id, pf.color AS pf_color, pf.x AS pf_x, pf.y AS pf_y,
          |    ln.id AS ln_id, ln.color AS ln_color, ln.positions AS ln_positions,
          |    sh.id AS sh_id, sh.type AS sh_type, sh.color AS sh_color, sh.point_X AS sh_point_X, sh.point_Y AS sh_point_Y, sh.radius AS sh_radius, sh.width AS sh_width, sh.height AS sh_height,
          |    c.id AS c_id, c.team_id AS c_teamId, c.team_unit AS c_teamUnit, c.name AS c_name, c.color AS c_color, c.`index` AS c_index, c.created_at AS c_createdAt, c.updated_at AS c_updatedAt, c.state AS c_state, c.version AS c_version,
          |    r.id AS r_id, r.team_id AS r_teamId, r.team_unit AS r_teamUnit, r.name AS r_name, r.code AS r_code, r.steps AS r_steps, r.end_type AS r_endType, r.is_template AS r_isUserRoute, r.created_at AS r_createdAt, r.updated_at AS r_updatedAt, r.state AS r_state, r.version AS r_version,
          |    ar.id AS ar_id, ar.team_id AS ar_teamId, ar.team_unit AS ar_teamUnit, ar.name AS ar_name, ar.code AS ar_code, ar.steps AS ar_steps, ar.end_type AS ar_endType, ar.is_template AS ar_isUserRoute, ar.created_at AS ar_createdAt, ar.updated_at AS ar_updatedAt, ar.state AS ar_state, ar.version AS ar_version,
          |    mr.id AS mr_id, mr.team_id AS mr_teamId, mr.team_unit AS mr_teamUnit, mr.name AS mr_name, mr.code AS mr_code, mr.steps AS mr_steps, mr.end_type AS mr_endType, mr.is_template AS mr_isUserRoute, mr.created_at AS mr_createdAt, mr.updated_at AS mr_updatedAt, mr.state AS mr_state, mr.version AS mr_version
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
          """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindString(0, id)
      }
    )

    /**
     * Labels the query with its source file and statement name when the query is printed.
     */
    override fun toString(): String = "PlayBookTable.sq:selectPlayBook"
  }
}
