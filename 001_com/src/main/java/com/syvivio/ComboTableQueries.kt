/*
 * Reads and writes combos, their players and the routes those players point to, all through one
 * SqlDriver. The two select methods build live Query objects that join ComboTable to
 * ComboPlayerTable and to RouteTable three times, returning one row per player with 52 columns
 * read by position. Each select has a generic form that hands raw column values to a caller's
 * mapper, and a plain form that wraps them in a row class. Each write method runs one statement,
 * awaits it, and then calls notifyQueries with the table it touched. Both select queries listen on
 * all three tables, so a notification for any of them marks them stale and they re-run.
 */
package com.syvivio

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Inherits transaction handling and notifyQueries from SuspendingTransacterImpl, so the suspend
 * writes below can be grouped inside one transaction.
 */
public class ComboTableQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Columns are read strictly by index, so this order must match the SELECT list in
   * SelectAllCombosQuery: 0–7 are the combo, 8–18 the player, 19–29 the route, 30–40 the
   * alternative route and 41–51 the motion route. Only the first eight use !!, because they come
   * from ComboTable, which is the left side of every LEFT JOIN; a NULL stored there throws when
   * the row is mapped. A combo with no players yields one row whose indices 8–51 are all null, and
   * a player with a null route_id yields nulls at 19–29.
   */
  public fun <T : Any> selectAllCombos(teamId: String, mapper: (
    c_id: String,
    c_teamId: String,
    c_teamUnit: String,
    c_name: String,
    c_middleLine: Double,
    c_createdAt: Long,
    c_updatedAt: Long,
    c_state: String,
    cp_id: String?,
    cp_comboId: String?,
    cp_tag: String?,
    cp_color: Long?,
    cp_routeColor: Long?,
    cp_x: Double?,
    cp_y: Double?,
    cp_shape: String?,
    cp_routeId: String?,
    cp_alternativeRouteId: String?,
    cp_motionRouteId: String?,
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
  ) -> T): Query<T> = SelectAllCombosQuery(teamId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getDouble(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getDouble(13),
      cursor.getDouble(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getBoolean(26),
      cursor.getLong(27),
      cursor.getLong(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getBoolean(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getBoolean(48),
      cursor.getLong(49),
      cursor.getLong(50),
      cursor.getString(51)
    )
  }

  /**
   * Passes each of the 52 values unchanged and in order into SelectAllCombos. Adding or reordering
   * a column means changing the mapper signature, the cursor reads and this constructor call
   * together.
   */
  public fun selectAllCombos(teamId: String): Query<SelectAllCombos> = selectAllCombos(teamId) {
      c_id, c_teamId, c_teamUnit, c_name, c_middleLine, c_createdAt, c_updatedAt, c_state, cp_id, cp_comboId, cp_tag, cp_color, cp_routeColor, cp_x, cp_y, cp_shape, cp_routeId, cp_alternativeRouteId, cp_motionRouteId, r_id, r_teamId, r_teamUnit, r_name, r_code, r_steps, r_endType, r_isUserRoute, r_createdAt, r_updatedAt, r_state, ar_id, ar_teamId, ar_teamUnit, ar_name, ar_code, ar_steps, ar_endType, ar_isUserRoute, ar_createdAt, ar_updatedAt, ar_state, mr_id, mr_teamId, mr_teamUnit, mr_name, mr_code, mr_steps, mr_endType, mr_isUserRoute, mr_createdAt, mr_updatedAt, mr_state ->
    SelectAllCombos(
      c_id,
      c_teamId,
      c_teamUnit,
      c_name,
      c_middleLine,
      c_createdAt,
      c_updatedAt,
      c_state,
      cp_id,
      cp_comboId,
      cp_tag,
      cp_color,
      cp_routeColor,
      cp_x,
      cp_y,
      cp_shape,
      cp_routeId,
      cp_alternativeRouteId,
      cp_motionRouteId,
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
      mr_state
    )
  }

  /**
   * Uses the same 52-column mapping as selectAllCombos, but is backed by SelectComboQuery, which
   * filters on the combo id instead of the team. Because players are joined in, a matching combo
   * with four players comes back as four rows that repeat indices 0–7, so callers who want one
   * combo must fold the rows by c_id.
   */
  public fun <T : Any> selectCombo(id: String, mapper: (
    c_id: String,
    c_teamId: String,
    c_teamUnit: String,
    c_name: String,
    c_middleLine: Double,
    c_createdAt: Long,
    c_updatedAt: Long,
    c_state: String,
    cp_id: String?,
    cp_comboId: String?,
    cp_tag: String?,
    cp_color: Long?,
    cp_routeColor: Long?,
    cp_x: Double?,
    cp_y: Double?,
    cp_shape: String?,
    cp_routeId: String?,
    cp_alternativeRouteId: String?,
    cp_motionRouteId: String?,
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
  ) -> T): Query<T> = SelectComboQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getDouble(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getDouble(13),
      cursor.getDouble(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getBoolean(26),
      cursor.getLong(27),
      cursor.getLong(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getBoolean(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getBoolean(48),
      cursor.getLong(49),
      cursor.getLong(50),
      cursor.getString(51)
    )
  }

  /**
   * Wraps each row of selectCombo in SelectCombo, keeping the exact column order of the generic
   * overload.
   */
  public fun selectCombo(id: String): Query<SelectCombo> = selectCombo(id) { c_id, c_teamId,
      c_teamUnit, c_name, c_middleLine, c_createdAt, c_updatedAt, c_state, cp_id, cp_comboId,
      cp_tag, cp_color, cp_routeColor, cp_x, cp_y, cp_shape, cp_routeId, cp_alternativeRouteId,
      cp_motionRouteId, r_id, r_teamId, r_teamUnit, r_name, r_code, r_steps, r_endType,
      r_isUserRoute, r_createdAt, r_updatedAt, r_state, ar_id, ar_teamId, ar_teamUnit, ar_name,
      ar_code, ar_steps, ar_endType, ar_isUserRoute, ar_createdAt, ar_updatedAt, ar_state, mr_id,
      mr_teamId, mr_teamUnit, mr_name, mr_code, mr_steps, mr_endType, mr_isUserRoute, mr_createdAt,
      mr_updatedAt, mr_state ->
    SelectCombo(
      c_id,
      c_teamId,
      c_teamUnit,
      c_name,
      c_middleLine,
      c_createdAt,
      c_updatedAt,
      c_state,
      cp_id,
      cp_comboId,
      cp_tag,
      cp_color,
      cp_routeColor,
      cp_x,
      cp_y,
      cp_shape,
      cp_routeId,
      cp_alternativeRouteId,
      cp_motionRouteId,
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
      mr_state
    )
  }

  /**
   * Writes one combo row. On a uniqueness conflict, INSERT OR REPLACE deletes the existing row and
   * inserts this one, so the method also serves as an update. Null String arguments bind SQL NULL.
   * Returns the row count that the driver reports.
   */
  public suspend fun insert(
    id: String?,
    team_id: String?,
    team_unit: String?,
    name: String?,
    middle_line: Double,
    created_at: Long,
    updated_at: Long,
    state: String?,
  ): Long {
    // The integer is the statement identifier, which is passed again to notifyQueries below. The
    // trailing 8 is the parameter count and must equal the number of placeholders in VALUES.
    val result = driver.execute(-1_300_205_255, """
        |INSERT OR REPLACE INTO ComboTable(id, team_id, team_unit, name, middle_line, created_at, updated_at, state)
        |VALUES(?,?,?,?,?,?,?,?)
        """.trimMargin(), 8) {
          // Bind indices are zero-based and follow the column list. Shifting one without the
          // others stores values in the wrong columns.
          bindString(0, id)
          bindString(1, team_id)
          bindString(2, team_unit)
          bindString(3, name)
          bindDouble(4, middle_line)
          bindLong(5, created_at)
          bindLong(6, updated_at)
          bindString(7, state)
        }.await()
    // Runs only after await has finished the write, so queries that re-run see the new combo.
    notifyQueries(-1_300_205_255) { emit ->
      emit("ComboTable")
    }
    return result
  }

  /**
   * Stores one player of a combo with INSERT OR REPLACE. color, x and y must be non-null.
   * route_color and the three route ids may be null, which binds NULL and makes the matching route
   * columns of the select queries come back null.
   */
  public suspend fun insertPlayer(
    id: String?,
    combo_id: String?,
    tag: String?,
    color: Long,
    route_color: Long?,
    x: Double,
    y: Double,
    shape: String?,
    route_id: String?,
    alternative_route_id: String?,
    motion_route_id: String?,
  ): Long {
    // Eleven parameters match the eleven placeholders. Afterwards only ComboPlayerTable is
    // notified, which reaches both select queries because both listen on it.
    val result = driver.execute(-930_190_982, """
        |INSERT OR REPLACE INTO ComboPlayerTable(id,combo_id,tag,color,route_color,x,y,shape,route_id,alternative_route_id,motion_route_id)
        |VALUES(?,?,?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 11) {
          bindString(0, id)
          bindString(1, combo_id)
          bindString(2, tag)
          bindLong(3, color)
          // route_color is Long?, so null stores NULL here, while color at index 3 is always a
          // number.
          bindLong(4, route_color)
          bindDouble(5, x)
          bindDouble(6, y)
          bindString(7, shape)
          bindString(8, route_id)
          bindString(9, alternative_route_id)
          bindString(10, motion_route_id)
        }.await()
    notifyQueries(-930_190_982) { emit ->
      emit("ComboPlayerTable")
    }
    return result
  }

  /**
   * Deletes every player row whose combo_id matches. The WHERE uses IS rather than =, so passing
   * null deletes players whose combo_id is NULL instead of matching nothing. The combo row itself
   * stays, and the result is the affected-row count that the driver reports.
   */
  public suspend fun clearPlayersFromCombo(id: String?): Long {
    val result = driver.execute(1_025_297_503, """
        |DELETE FROM ComboPlayerTable
        |WHERE combo_id IS ?
        """.trimMargin(), 1) {
      bindString(0, id)
    }.await()
    notifyQueries(1_025_297_503) { emit ->
      emit("ComboPlayerTable")
    }
    return result
  }

  /**
   * The statement takes no parameters, hence the 0 and the missing binder block. It names only
   * ComboTable, and only ComboTable listeners are notified.
   */
  public suspend fun deleteAll(): Long {
    val result = driver.execute(1_921_112_438, """DELETE FROM ComboTable""", 0).await()
    notifyQueries(1_921_112_438) { emit ->
      emit("ComboTable")
    }
    return result
  }

  /**
   * Live query for one team's combos. Query calls execute to fetch rows and
   * addListener/removeListener to subscribe, and a notification on any of the three tables tells
   * subscribers to execute again.
   */
  private inner class SelectAllCombosQuery<out T : Any>(
    public val teamId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // RouteTable is included even though no method here writes to it, because route columns
      // appear in every row and would otherwise go stale.
      driver.addListener("ComboTable", "ComboPlayerTable", "RouteTable", listener = listener)
    }

    /**
     * Must name the same three tables as addListener so that every registration is removed.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("ComboTable", "ComboPlayerTable", "RouteTable", listener = listener)
    }

    /**
     * The aliases r, ar and mr resolve route_id, alternative_route_id and motion_route_id
     * separately. Each is a LEFT JOIN, so a null or unmatched id yields null columns instead of
     * dropping the player. The *_isUserRoute aliases are read from is_template. Rows are ordered
     * only by the combo's created_at, so the order of players within one combo is left to SQLite.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2_118_692_470, """
    |SELECT c.id AS c_id, c.team_id AS c_teamId, c.team_unit AS c_teamUnit, c.name AS c_name, c.middle_line AS c_middleLine, c.created_at AS c_createdAt, c.updated_at AS c_updatedAt, c.state AS c_state,
    |    cp.id AS cp_id, cp.combo_id AS cp_comboId, cp.tag AS cp_tag, cp.color AS cp_color, cp.route_color AS cp_routeColor, cp.x AS cp_x, cp.y AS cp_y, cp.shape AS cp_shape, cp.route_id AS cp_routeId, cp.alternative_route_id AS cp_alternativeRouteId, cp.motion_route_id AS cp_motionRouteId,
    |    r.id AS r_id, r.team_id AS r_teamId, r.team_unit AS r_teamUnit, r.name AS r_name, r.code AS r_code, r.steps AS r_steps, r.end_type AS r_endType, r.is_template AS r_isUserRoute, r.created_at AS r_createdAt, r.updated_at AS r_updatedAt, r.state AS r_state,
    |    ar.id AS ar_id, ar.team_id AS ar_teamId, ar.team_unit AS ar_teamUnit, ar.name AS ar_name, ar.code AS ar_code, ar.steps AS ar_steps, ar.end_type AS ar_endType, ar.is_template AS ar_isUserRoute, ar.created_at AS ar_createdAt, ar.updated_at AS ar_updatedAt, ar.state AS ar_state,
    |    mr.id AS mr_id, mr.team_id AS mr_teamId, mr.team_unit AS mr_teamUnit, mr.name AS mr_name, mr.code AS mr_code, mr.steps AS mr_steps, mr.end_type AS mr_endType, mr.is_template AS mr_isUserRoute, mr.created_at AS mr_createdAt, mr.updated_at AS mr_updatedAt, mr.state AS mr_state
    |FROM ComboTable AS c
    |LEFT JOIN ComboPlayerTable AS cp ON c.id = cp.combo_id
    |LEFT JOIN RouteTable AS r ON cp.route_id = r.id
    |LEFT JOIN RouteTable AS ar ON cp.alternative_route_id = ar.id
    |LEFT JOIN RouteTable AS mr ON cp.motion_route_id = mr.id
    |WHERE c.team_id IS ?
    |ORDER BY c.created_at ASC
    """.trimMargin(), mapper, 1) {
      // The single placeholder at index 0 takes the team id, and the 1 passed above is that
      // parameter count.
      bindString(0, teamId)
    }

    /**
     * Label shown when the query object is printed.
     */
    override fun toString(): String = "ComboTable.sq:selectAllCombos"
  }

  /**
   * Same live-query shape as SelectAllCombosQuery, differing only in the filter on c.id. Its
   * SELECT list must stay identical, because both mapper functions read the cursor at the same
   * indices.
   */
  private inner class SelectComboQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ComboTable", "ComboPlayerTable", "RouteTable", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ComboTable", "ComboPlayerTable", "RouteTable", listener = listener)
    }

    /**
     * With WHERE c.id IS ?, a combo with no players still returns one row with every player and
     * route column null, and an unknown id returns no rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(692_333_426, """
    |SELECT c.id AS c_id, c.team_id AS c_teamId, c.team_unit AS c_teamUnit, c.name AS c_name, c.middle_line AS c_middleLine, c.created_at AS c_createdAt, c.updated_at AS c_updatedAt, c.state AS c_state,
    |    cp.id AS cp_id, cp.combo_id AS cp_comboId, cp.tag AS cp_tag, cp.color AS cp_color, cp.route_color AS cp_routeColor, cp.x AS cp_x, cp.y AS cp_y, cp.shape AS cp_shape, cp.route_id AS cp_routeId, cp.alternative_route_id AS cp_alternativeRouteId, cp.motion_route_id AS cp_motionRouteId,
    |    r.id AS r_id, r.team_id AS r_teamId, r.team_unit AS r_teamUnit, r.name AS r_name, r.code AS r_code, r.steps AS r_steps, r.end_type AS r_endType, r.is_template AS r_isUserRoute, r.created_at AS r_createdAt, r.updated_at AS r_updatedAt, r.state AS r_state,
    |    ar.id AS ar_id, ar.team_id AS ar_teamId, ar.team_unit AS ar_teamUnit, ar.name AS ar_name, ar.code AS ar_code, ar.steps AS ar_steps, ar.end_type AS ar_endType, ar.is_template AS ar_isUserRoute, ar.created_at AS ar_createdAt, ar.updated_at AS ar_updatedAt, ar.state AS ar_state,
    |    mr.id AS mr_id, mr.team_id AS mr_teamId, mr.team_unit AS mr_teamUnit, mr.name AS mr_name, mr.code AS mr_code, mr.steps AS mr_steps, mr.end_type AS mr_endType, mr.is_template AS mr_isUserRoute, mr.created_at AS mr_createdAt, mr.updated_at AS mr_updatedAt, mr.state AS mr_state
    |FROM ComboTable AS c
    |LEFT JOIN ComboPlayerTable AS cp ON c.id = cp.combo_id
    |LEFT JOIN RouteTable AS r ON cp.route_id = r.id
    |LEFT JOIN RouteTable AS ar ON cp.alternative_route_id = ar.id
    |LEFT JOIN RouteTable AS mr ON cp.motion_route_id = mr.id
    |WHERE c.id IS ?
    |ORDER BY c.created_at ASC
    """.trimMargin(), mapper, 1) {
      // Binds the combo id to the only placeholder.
      bindString(0, id)
    }

    /**
     * Label shown when the query object is printed.
     */
    override fun toString(): String = "ComboTable.sq:selectCombo"
  }
}
