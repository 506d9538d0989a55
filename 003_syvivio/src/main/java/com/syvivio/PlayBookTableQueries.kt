/*
 * Gives suspending read and write access to playbook rows, their play links and a per-playbook
 * gameplan with a review state. Read methods wrap a caller's mapper in a private Query subclass:
 * its execute binds the argument and runs the SQL, and its listener hooks register every table the
 * SQL reads. Each write awaits the driver, then calls notifyQueries with the table it changed, so
 * Queries listening on that table re-run. gameplan_pending works as a small state machine. It is 0
 * for neither pending nor rejected, 1 for pending and 2 for rejected, and the guarded updates move
 * a row between these states only when its current state and gameplan match.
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
 * Keeps no fields of its own; every method prepares, binds and runs its statement through the
 * driver handed to the transacter base.
 */
@StabilityInferred(parameters = 0)
class PlayBookTableQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Reads columns 0 and 1 by position as id and gameplan. The gameplan !! cannot fail because the
   * SQL keeps only rows whose gameplan IS NOT NULL, while a NULL id would throw. The mapper runs
   * per row each time the returned Query executes, not when this method is called.
   */
  public fun <T : Any> selectPendingGameplans(team_id: String, mapper: (id: String, gameplan: String) -> T): Query<T> = SelectPendingGameplansQuery(team_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  /**
   * Builds SelectPendingGameplans values through the generic overload, so the two stay bound to
   * the same two-column layout.
   */
  public fun selectPendingGameplans(team_id: String): Query<SelectPendingGameplans> = selectPendingGameplans(team_id) { id, gameplan ->
    SelectPendingGameplans(
      id,
      gameplan
    )
  }

  /**
   * Same two-column layout and non-null reasoning as selectPendingGameplans, but the SQL keeps
   * rows whose gameplan_pending is 2.
   */
  public fun <T : Any> selectRejectedGameplans(team_id: String, mapper: (id: String, gameplan: String) -> T): Query<T> = SelectRejectedGameplansQuery(team_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  /**
   * Builds SelectRejectedGameplans values through the generic overload above.
   */
  public fun selectRejectedGameplans(team_id: String): Query<SelectRejectedGameplans> = selectRejectedGameplans(team_id) { id, gameplan ->
    SelectRejectedGameplans(
      id,
      gameplan
    )
  }

  /**
   * Maps the 109 columns of the join strictly by position. The mapper parameters, the cursor
   * getters and the SELECT list must stay in the same order, because adding a column anywhere
   * shifts every later index. Only the playbook columns at indexes 0 to 6 and 8 are forced with
   * !!. Every other table arrives through a LEFT JOIN and may be NULL. A playbook with no plays
   * yields exactly one row whose indexes 10 to 108 are all NULL.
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
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getLong(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getBoolean(24),
      cursor.getDouble(25),
      cursor.getLong(26),
      cursor.getLong(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getLong(31),
      cursor.getLong(32),
      cursor.getDouble(33),
      cursor.getDouble(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getString(38),
      cursor.getString(39),
      cursor.getBoolean(40),
      cursor.getDouble(41),
      cursor.getLong(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getLong(47),
      cursor.getLong(48),
      cursor.getDouble(49),
      cursor.getDouble(50),
      cursor.getString(51),
      cursor.getString(52),
      cursor.getLong(53),
      cursor.getDouble(54),
      cursor.getDouble(55),
      cursor.getString(56),
      cursor.getLong(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getString(60),
      cursor.getLong(61),
      cursor.getDouble(62),
      cursor.getDouble(63),
      cursor.getDouble(64),
      cursor.getDouble(65),
      cursor.getDouble(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getString(70),
      cursor.getLong(71),
      cursor.getLong(72),
      cursor.getLong(73),
      cursor.getLong(74),
      cursor.getString(75),
      cursor.getString(76),
      cursor.getString(77),
      cursor.getString(78),
      cursor.getString(79),
      cursor.getString(80),
      cursor.getString(81),
      cursor.getString(82),
      cursor.getBoolean(83),
      cursor.getLong(84),
      cursor.getLong(85),
      cursor.getString(86),
      cursor.getString(87),
      cursor.getString(88),
      cursor.getString(89),
      cursor.getString(90),
      cursor.getString(91),
      cursor.getString(92),
      cursor.getString(93),
      cursor.getBoolean(94),
      cursor.getLong(95),
      cursor.getLong(96),
      cursor.getString(97),
      cursor.getString(98),
      cursor.getString(99),
      cursor.getString(100),
      cursor.getString(101),
      cursor.getString(102),
      cursor.getString(103),
      cursor.getString(104),
      cursor.getBoolean(105),
      cursor.getLong(106),
      cursor.getLong(107),
      cursor.getString(108)
    )
  }

  /**
   * Passes the SelectAllPlayBooks constructor as the mapper, so its parameter order must match the
   * 109 values passed above.
   */
  public fun selectAllPlayBooks(teamId: String): Query<SelectAllPlayBooks> = selectAllPlayBooks(teamId, ::SelectAllPlayBooks)

  /**
   * Uses the same column layout and nullability as selectAllPlayBooks and differs only in matching
   * one playbook id. Because of the joins, a single playbook still comes back as many rows, one
   * per joined combination.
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
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getLong(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getBoolean(24),
      cursor.getDouble(25),
      cursor.getLong(26),
      cursor.getLong(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getLong(31),
      cursor.getLong(32),
      cursor.getDouble(33),
      cursor.getDouble(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getString(38),
      cursor.getString(39),
      cursor.getBoolean(40),
      cursor.getDouble(41),
      cursor.getLong(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getLong(47),
      cursor.getLong(48),
      cursor.getDouble(49),
      cursor.getDouble(50),
      cursor.getString(51),
      cursor.getString(52),
      cursor.getLong(53),
      cursor.getDouble(54),
      cursor.getDouble(55),
      cursor.getString(56),
      cursor.getLong(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getString(60),
      cursor.getLong(61),
      cursor.getDouble(62),
      cursor.getDouble(63),
      cursor.getDouble(64),
      cursor.getDouble(65),
      cursor.getDouble(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getString(70),
      cursor.getLong(71),
      cursor.getLong(72),
      cursor.getLong(73),
      cursor.getLong(74),
      cursor.getString(75),
      cursor.getString(76),
      cursor.getString(77),
      cursor.getString(78),
      cursor.getString(79),
      cursor.getString(80),
      cursor.getString(81),
      cursor.getString(82),
      cursor.getBoolean(83),
      cursor.getLong(84),
      cursor.getLong(85),
      cursor.getString(86),
      cursor.getString(87),
      cursor.getString(88),
      cursor.getString(89),
      cursor.getString(90),
      cursor.getString(91),
      cursor.getString(92),
      cursor.getString(93),
      cursor.getBoolean(94),
      cursor.getLong(95),
      cursor.getLong(96),
      cursor.getString(97),
      cursor.getString(98),
      cursor.getString(99),
      cursor.getString(100),
      cursor.getString(101),
      cursor.getString(102),
      cursor.getString(103),
      cursor.getString(104),
      cursor.getBoolean(105),
      cursor.getLong(106),
      cursor.getLong(107),
      cursor.getString(108)
    )
  }

  /**
   * Passes the SelectPlayBook constructor as the mapper, so its parameter order must match the 109
   * values passed above.
   */
  public fun selectPlayBook(id: String): Query<SelectPlayBook> = selectPlayBook(id, ::SelectPlayBook)

  /**
   * Upserts a playbook row. A pending gameplan (state 1) is kept as is; otherwise a null [gameplan] keeps the stored
   * one, and a non-null one clears a rejected state (2). The rejection marker is carried over.
   */
  public suspend fun insert(
    id: String,
    team_id: String,
    team_unit: String,
    name: String,
    created_at: Long,
    updated_at: Long,
    state: String,
    gameplan: String?,
  ): Long {
    // SQLite evaluates the VALUES subqueries before INSERT OR REPLACE removes the conflicting row,
    // so they read the old row. Traced: a stored row at 2 with gameplan A, called with B, becomes
    // gameplan COALESCE(B, A) = B and pending 0. A stored row at 1 with A, called with B, keeps A
    // and 1. With no stored row every subquery is NULL, so gameplan is the argument, pending is
    // COALESCE(NULL, 0) = 0 and rejection is NULL.
    val result = driver.execute(-497249658, """
        |INSERT OR REPLACE INTO PlayBookTable(id, team_id, team_unit, name, created_at, updated_at, state, gameplan, gameplan_pending, gameplan_rejection)
        |VALUES(?, ?, ?, ?, ?, ?, ?,
        |    CASE WHEN (SELECT gameplan_pending FROM PlayBookTable WHERE id = ?) = 1
        |        THEN (SELECT gameplan FROM PlayBookTable WHERE id = ?)
        |        ELSE COALESCE(?, (SELECT gameplan FROM PlayBookTable WHERE id = ?)) END,
        |    CASE WHEN (SELECT gameplan_pending FROM PlayBookTable WHERE id = ?) = 2 AND ? IS NOT NULL
        |        THEN 0
        |        ELSE COALESCE((SELECT gameplan_pending FROM PlayBookTable WHERE id = ?), 0) END,
        |    (SELECT gameplan_rejection FROM PlayBookTable WHERE id = ?))
        """.trimMargin(), 15) {
          // Bind indexes follow the fifteen placeholders in text order. id is bound seven times:
          // once as the new row's key and once for each of the six subqueries that look up the
          // existing row.
          bindString(0, id)
          bindString(1, team_id)
          bindString(2, team_unit)
          bindString(3, name)
          bindLong(4, created_at)
          bindLong(5, updated_at)
          bindString(6, state)
          bindString(7, id)
          bindString(8, id)
          // A null gameplan binds SQL NULL, so COALESCE falls back to the stored gameplan. For a
          // new id the column then stays NULL.
          bindString(9, gameplan)
          bindString(10, id)
          bindString(11, id)
          // This second binding feeds the IS NOT NULL test, so only a non-null gameplan returns a
          // rejected row to 0. With null, the stored pending value is carried over.
          bindString(12, gameplan)
          bindString(13, id)
          bindString(14, id)
        }.await()
    // Notifies only after the await, so PlayBookTable listeners re-run against the written row.
    // These are the pending and rejected lists and both joined playbook queries.
    notifyQueries(-497249658) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Upserts the descriptive columns and copies gameplan, gameplan_pending and gameplan_rejection
   * from the stored row whatever its state. A new id gets a NULL gameplan, pending 0 and a NULL
   * rejection.
   */
  public suspend fun insertPreservingGameplan(
    id: String,
    team_id: String,
    team_unit: String,
    name: String,
    created_at: Long,
    updated_at: Long,
    state: String,
  ): Long {
    // As in insert, the three subqueries read the old row before REPLACE takes effect. They bind
    // to indexes 7 to 9, all set to id.
    val result = driver.execute(901266026, """
        |INSERT OR REPLACE INTO PlayBookTable(id, team_id, team_unit, name, created_at, updated_at, state, gameplan, gameplan_pending, gameplan_rejection)
        |VALUES(?, ?, ?, ?, ?, ?, ?,
        |    (SELECT gameplan FROM PlayBookTable WHERE id = ?),
        |    COALESCE((SELECT gameplan_pending FROM PlayBookTable WHERE id = ?), 0),
        |    (SELECT gameplan_rejection FROM PlayBookTable WHERE id = ?))
        """.trimMargin(), 10) {
          bindString(0, id)
          bindString(1, team_id)
          bindString(2, team_unit)
          bindString(3, name)
          bindLong(4, created_at)
          bindLong(5, updated_at)
          bindString(6, state)
          bindString(7, id)
          bindString(8, id)
          bindString(9, id)
        }.await()
    notifyQueries(901266026) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Has no state or expected-value guard, unlike resolvePendingGameplan. It writes the gameplan,
   * sets pending to 0 and sets rejection to NULL even on a pending or rejected row. An unknown id
   * matches no row.
   */
  public suspend fun updateGameplan(gameplan: String, id: String): Long {
    val result = driver.execute(-386857775, """
        |UPDATE PlayBookTable SET gameplan = ?, gameplan_pending = 0, gameplan_rejection = NULL
        |WHERE id = ?
        """.trimMargin(), 2) {
          bindString(0, gameplan)
          bindString(1, id)
        }.await()
    notifyQueries(-386857775) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Writes the gameplan and sets pending to 1 with no guard, replacing a gameplan that was already
   * pending or rejected and clearing its rejection. After this the row appears in
   * selectPendingGameplans for its team.
   */
  public suspend fun updatePendingGameplan(gameplan: String, id: String): Long {
    val result = driver.execute(-2011781796, """
        |UPDATE PlayBookTable SET gameplan = ?, gameplan_pending = 1, gameplan_rejection = NULL
        |WHERE id = ?
        """.trimMargin(), 2) {
          bindString(0, gameplan)
          bindString(1, id)
        }.await()
    notifyQueries(-2011781796) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Clears the pending state and installs [replacement], but only if the row is pending (1) or rejected (2) and still
   * holds [expected] as its gameplan (a null [expected] matches IS NULL). A null [rejection] keeps the stored rejection
   * of a rejected row.
   * @return Rows changed.
   */
  public suspend fun resolvePendingGameplan(
    replacement: String?,
    rejection: Long?,
    id: String,
    expected: String?,
  ): Long {
    // The operator is picked in Kotlin because gameplan = NULL is never true in SQL, so a null
    // expected needs IS. The SQL text therefore varies with the argument, and execute gets a null
    // identifier rather than a fixed one. In SET, gameplan_pending refers to the old value.
    // Traced: a row at 2 with gameplan A and rejection 5, given replacement B, rejection null and
    // expected A, ends as B, 0, 5. The same call on a row at 1 ends with rejection NULL, and
    // expected C changes zero rows.
    val result = driver.execute(null, """
        |UPDATE PlayBookTable SET gameplan = ?, gameplan_pending = 0,
        |    gameplan_rejection = COALESCE(?, CASE WHEN gameplan_pending = 2 THEN gameplan_rejection END)
        |WHERE id = ? AND gameplan_pending IN (1, 2) AND gameplan ${ if (expected == null) "IS" else "=" } ?
        """.trimMargin(), 4) {
          // A null replacement binds NULL, leaving the row with no gameplan while its state
          // returns to 0.
          bindString(0, replacement)
          bindLong(1, rejection)
          bindString(2, id)
          // Bound under both operators; there are four placeholders in either SQL shape. Under IS
          // a null expected matches only a NULL gameplan.
          bindString(3, expected)
        }.await()
    // Notifies even when the guard matched nothing. The returned count is what tells a caller
    // whether the resolution took effect.
    notifyQueries(342764307) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Marks a pending gameplan as rejected (state 2) with [rejection], but only if the row is still pending (1) and holds
   * [expected] as its gameplan (a null [expected] matches IS NULL).
   * @return Rows changed.
   */
  public suspend fun markGameplanRejected(
    rejection: Long?,
    id: String,
    expected: String?,
  ): Long {
    // As in resolvePendingGameplan, expected decides between IS and =, so execute gets a null
    // identifier. Only a row still at 1 holding the expected gameplan moves to 2. Its gameplan
    // text stays, which is what selectRejectedGameplans returns. A row at 0 or 2 is untouched and
    // the result is zero, so a second rejection does not overwrite the first marker.
    val result = driver.execute(null, """
        |UPDATE PlayBookTable SET gameplan_pending = 2, gameplan_rejection = ?
        |WHERE id = ? AND gameplan_pending = 1 AND gameplan ${ if (expected == null) "IS" else "=" } ?
        """.trimMargin(), 3) {
          // A null rejection is stored as NULL; the row still becomes rejected.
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
   * Clears the rejection marker, only on rows that are not pending.
   */
  public suspend fun acknowledgeGameplanRejection(id: String): Long {
    // Rows at 1 or 2 match nothing here and the call returns zero for them. A rejected row must
    // first reach 0, for example through resolvePendingGameplan, before its marker can be cleared.
    val result = driver.execute(-567837441, """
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
   * OR REPLACE replaces a row that conflicts on the link table's keys instead of failing. Only
   * PlayBookHasPlaysTable is notified. The two joined playbook queries listen to it and refresh,
   * but the pending and rejected lists do not.
   */
  public suspend fun insertPlay(
    playbook_id: String,
    play_id: String,
    play_order: Long,
  ): Long {
    // Three placeholders bound in column order: playbook, play, then order.
    val result = driver.execute(1699339994, """
        |INSERT OR REPLACE INTO PlayBookHasPlaysTable(playbook_id, play_id, play_order)
        |VALUES(?,?,?)
        """.trimMargin(), 3) {
          bindString(0, playbook_id)
          bindString(1, play_id)
          bindLong(2, play_order)
        }.await()
    notifyQueries(1699339994) { emit ->
      emit("PlayBookHasPlaysTable")
    }
    return result
  }

  /**
   * Deletes only link rows for the playbook; the rows in PlayTable stay. IS behaves like = for the
   * non-null id bound here.
   */
  public suspend fun clearPlays(id: String): Long {
    val result = driver.execute(-13615425, """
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
   * Empties PlayBookTable in one statement. This statement does not touch PlayBookHasPlaysTable,
   * and only PlayBookTable listeners are notified.
   */
  public suspend fun deleteAll(): Long {
    val result = driver.execute(-196536055, """DELETE FROM PlayBookTable""", 0).await()
    notifyQueries(-196536055) { emit ->
      emit("PlayBookTable")
    }
    return result
  }

  /**
   * Keeps team_id as a field so every re-run of execute binds the same argument.
   */
  private inner class SelectPendingGameplansQuery<out T : Any>(
    public val team_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens only to PlayBookTable because this SELECT reads no other table.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("PlayBookTable", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("PlayBookTable", listener = listener)
    }

    /**
     * Returns the team's rows at state 1 with a non-null gameplan. The mapper handed in by the
     * outer method is applied per cursor row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(52182218, """
    |SELECT id, gameplan FROM PlayBookTable
    |WHERE team_id = ? AND gameplan_pending = 1 AND gameplan IS NOT NULL
    """.trimMargin(), mapper, 1) {
      bindString(0, team_id)
    }

    override fun toString(): String = "PlayBookTable.sq:selectPendingGameplans"
  }

  /**
   * Mirrors SelectPendingGameplansQuery, with the state filter set to 2.
   */
  private inner class SelectRejectedGameplansQuery<out T : Any>(
    public val team_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("PlayBookTable", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("PlayBookTable", listener = listener)
    }

    /**
     * Returns the team's rejected rows that still hold a gameplan, so the outer mapper's gameplan
     * !! holds.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1022866705, """
    |SELECT id, gameplan FROM PlayBookTable
    |WHERE team_id = ? AND gameplan_pending = 2 AND gameplan IS NOT NULL
    """.trimMargin(), mapper, 1) {
      bindString(0, team_id)
    }

    override fun toString(): String = "PlayBookTable.sq:selectRejectedGameplans"
  }

  /**
   * Keeps teamId as a field so each listener-triggered re-run of execute rebinds the same team.
   */
  private inner class SelectAllPlayBooksQuery<out T : Any>(
    public val teamId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers all twelve tables the join reads. A write to any of them, such as a route or
     * category, makes the playbook list re-run.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("PlayBookTable", "PlayBookHasPlaysTable", "PlayTable", "FormationTable",
          "FormationPlayerTable", "PlayFootballTable", "PlayLineTable", "PlayShapeTable",
          "CategoryTable", "RouteTable", "PlayHasCategoriesTable", "FormationPlayerHasRouteTable",
          listener = listener)
    }

    /**
     * Must name the same tables as addListener, or the listener stays registered on whichever
     * table is missing here.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("PlayBookTable", "PlayBookHasPlaysTable", "PlayTable", "FormationTable",
          "FormationPlayerTable", "PlayFootballTable", "PlayLineTable", "PlayShapeTable",
          "CategoryTable", "RouteTable", "PlayHasCategoriesTable", "FormationPlayerHasRouteTable",
          listener = listener)
    }

    /**
     * Every join is LEFT, so rows multiply per play. There is one row for each combination of home
     * player, opposing player, football, line, shape and category, with one NULL row standing in
     * when a side is empty. A play with 11 home players, 11 opposing players, 1 football, 2 lines,
     * no shapes and 1 category gives 11 × 11 × 1 × 2 × 1 × 1 = 242 rows, so readers must
     * de-duplicate by the id columns. Routes join through phr.player_id = pl.id, so only
     * home-formation players carry routes.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(350611102, """
    |SELECT pb.id AS pb_id, pb.team_id AS pb_teamId, pb.team_unit AS pb_teamUnit, pb.name AS pb_name, pb.created_at AS pb_createdAt, pb.updated_at AS pb_updatedAt, pb.state AS pb_state, pb.gameplan AS pb_gameplan, pb.gameplan_pending AS pb_gameplanPending, pb.gameplan_rejection AS pb_gameplanRejection,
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
      // IS matches like = for a non-null teamId. The ordering puts newer playbooks first and plays
      // by play_order within each. In ascending order SQLite sorts NULL first, so a playbook with
      // no plays sorts first. Playbooks sharing a created_at are not kept together, so grouping
      // should key on pb_id.
      bindString(0, teamId)
    }

    override fun toString(): String = "PlayBookTable.sq:selectAllPlayBooks"
  }

  /**
   * Keeps id as a field for rebinding on re-run. It registers the same twelve tables as the list
   * query, so it refreshes on any change to them, including rows of other playbooks.
   */
  private inner class SelectPlayBookQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("PlayBookTable", "PlayBookHasPlaysTable", "PlayTable", "FormationTable",
          "FormationPlayerTable", "PlayFootballTable", "PlayLineTable", "PlayShapeTable",
          "CategoryTable", "RouteTable", "PlayHasCategoriesTable", "FormationPlayerHasRouteTable",
          listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("PlayBookTable", "PlayBookHasPlaysTable", "PlayTable",
          "FormationTable", "FormationPlayerTable", "PlayFootballTable", "PlayLineTable",
          "PlayShapeTable", "CategoryTable", "RouteTable", "PlayHasCategoriesTable",
          "FormationPlayerHasRouteTable", listener = listener)
    }

    /**
     * With one playbook, created_at is constant and rows come back ordered by play_order alone. A
     * playbook without plays gives one row of NULL joined columns, and an unknown id gives no
     * rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-953151450, """
    |SELECT pb.id AS pb_id, pb.team_id AS pb_teamId, pb.team_unit AS pb_teamUnit, pb.name AS pb_name, pb.created_at AS pb_createdAt, pb.updated_at AS pb_updatedAt, pb.state AS pb_state, pb.gameplan AS pb_gameplan, pb.gameplan_pending AS pb_gameplanPending, pb.gameplan_rejection AS pb_gameplanRejection,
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
      // Bound with = rather than IS; the parameter is a non-null String, so the two behave the
      // same here.
      bindString(0, id)
    }

    override fun toString(): String = "PlayBookTable.sq:selectPlayBook"
  }
}
