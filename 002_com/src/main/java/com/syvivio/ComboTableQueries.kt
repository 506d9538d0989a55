/*
 * Reads and writes combos stored in ComboTable, together with their players in ComboPlayerTable
 * and the RouteTable routes each player refers to. The two select methods run one joined SQL
 * statement whose 56 columns go by position either to a caller's mapper or to a default mapper
 * that builds a row object. A combo with several players comes back as several rows, so grouping
 * rows into combos is left to the caller. Each suspend write method runs one statement and then
 * notifies listeners of the table it wrote; the selects listen on all three tables, so a live
 * query reruns after any of these writes.
 */
package com.syvivio

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * The constructor is internal, so instances are created only inside this module. The driver goes
 * to SuspendingTransacterImpl, which supplies the driver field, transactions and the notifyQueries
 * calls used below.
 */
class ComboTableQueries internal constructor(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Builds a query over every combo of one team, joined to its players and each player's three
   * routes. The mapper receives the columns in SELECT order. Positions 0 to 8 come from ComboTable
   * and are non-null asserted, so a null in any of them throws when the row is read. Positions 9
   * onward come from LEFT JOINs and stay nullable. A combo with no players gives one row with all
   * of them null, and a player whose route_id matches no route gets null r_ values only. Example:
   * a team with combos of 2 and 0 players yields 3 rows.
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
    c_version: Long,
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
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getDouble(14),
      cursor.getDouble(15),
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
      cursor.getString(26),
      cursor.getBoolean(27),
      cursor.getLong(28),
      cursor.getLong(29),
      cursor.getString(30),
      cursor.getLong(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getString(38),
      cursor.getBoolean(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getBoolean(51),
      cursor.getLong(52),
      cursor.getLong(53),
      cursor.getString(54),
      cursor.getLong(55)
    )
  }

  /**
   * The default form packs each of the 56 positional values into a SelectAllCombos row, in the
   * same order the mapper receives them.
   */
  public fun selectAllCombos(teamId: String): Query<SelectAllCombos> = selectAllCombos(teamId) {
      // These lambda parameters are matched to the mapper type by position, not by name.
      // Reordering either side silently moves values between fields of the same type.
      c_id, c_teamId, c_teamUnit, c_name, c_middleLine, c_createdAt, c_updatedAt, c_state, c_version, cp_id, cp_comboId, cp_tag, cp_color, cp_routeColor, cp_x, cp_y, cp_shape, cp_routeId, cp_alternativeRouteId, cp_motionRouteId, r_id, r_teamId, r_teamUnit, r_name, r_code, r_steps, r_endType, r_isUserRoute, r_createdAt, r_updatedAt, r_state, r_version, ar_id, ar_teamId, ar_teamUnit, ar_name, ar_code, ar_steps, ar_endType, ar_isUserRoute, ar_createdAt, ar_updatedAt, ar_state, ar_version, mr_id, mr_teamId, mr_teamUnit, mr_name, mr_code, mr_steps, mr_endType, mr_isUserRoute, mr_createdAt, mr_updatedAt, mr_state, mr_version ->
    SelectAllCombos(
      c_id,
      c_teamId,
      c_teamUnit,
      c_name,
      c_middleLine,
      c_createdAt,
      c_updatedAt,
      c_state,
      c_version,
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
   * Runs the same joined query as selectAllCombos, filtered on the combo id instead of the team.
   * It yields one row per player of that combo, one row with null player and route columns when
   * the combo has no players, and no rows for an unknown id. Every row of one combo shares its
   * created_at, so the ORDER BY leaves the order of that combo's player rows undefined.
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
    c_version: Long,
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
      cursor.getLong(8)!!,
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getDouble(14),
      cursor.getDouble(15),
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
      cursor.getString(26),
      cursor.getBoolean(27),
      cursor.getLong(28),
      cursor.getLong(29),
      cursor.getString(30),
      cursor.getLong(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getString(38),
      cursor.getBoolean(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getBoolean(51),
      cursor.getLong(52),
      cursor.getLong(53),
      cursor.getString(54),
      cursor.getLong(55)
    )
  }

  /**
   * The default form produces SelectCombo rows, using the same positional packing as the
   * selectAllCombos overload.
   */
  public fun selectCombo(id: String): Query<SelectCombo> = selectCombo(id) {
      c_id, c_teamId, c_teamUnit, c_name, c_middleLine, c_createdAt, c_updatedAt, c_state, c_version, cp_id, cp_comboId, cp_tag, cp_color, cp_routeColor, cp_x, cp_y, cp_shape, cp_routeId, cp_alternativeRouteId, cp_motionRouteId, r_id, r_teamId, r_teamUnit, r_name, r_code, r_steps, r_endType, r_isUserRoute, r_createdAt, r_updatedAt, r_state, r_version, ar_id, ar_teamId, ar_teamUnit, ar_name, ar_code, ar_steps, ar_endType, ar_isUserRoute, ar_createdAt, ar_updatedAt, ar_state, ar_version, mr_id, mr_teamId, mr_teamUnit, mr_name, mr_code, mr_steps, mr_endType, mr_isUserRoute, mr_createdAt, mr_updatedAt, mr_state, mr_version ->
    SelectCombo(
      c_id,
      c_teamId,
      c_teamUnit,
      c_name,
      c_middleLine,
      c_createdAt,
      c_updatedAt,
      c_state,
      c_version,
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
   * Writes one combo row with INSERT OR REPLACE, so a row that conflicts on a unique key is
   * deleted and replaced instead of raising an error. Player rows are written separately through
   * insertPlayer. Returns the row count the driver reports for the statement.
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
    version: Long,
  ): Long {
    // The same numeric identifier is passed to notifyQueries below, which ties the notification to
    // this statement.
    val result = driver.execute(-1300205255, """
        |INSERT OR REPLACE INTO ComboTable(id, team_id, team_unit, name, middle_line, created_at, updated_at, state, version)
        |VALUES(?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 9) {
          // Bind indexes are zero-based and follow the column list. The nine placeholders must
          // match the count argument 9.
          bindString(0, id)
          bindString(1, team_id)
          bindString(2, team_unit)
          bindString(3, name)
          bindDouble(4, middle_line)
          bindLong(5, created_at)
          bindLong(6, updated_at)
          bindString(7, state)
          bindLong(8, version)
        }.await()
    // Only ComboTable listeners are notified. Inside a transaction, SQLDelight holds the
    // notification until the commit.
    notifyQueries(-1300205255) { emit ->
      emit("ComboTable")
    }
    // The value returned is the count from the awaited driver result. A replace that deletes a
    // conflicting row still reports the insert.
    return result
  }

  /**
   * A version-guarded upsert: the row is written unless a stored row with the same id has a
   * nonzero version greater than the incoming one. Example: with stored version 5, an incoming 3
   * writes nothing and returns 0, while an incoming 5 or 6 replaces the row. A stored version of 0
   * is always replaced.
   */
  public suspend fun syncInsert(
    id: String?,
    team_id: String?,
    team_unit: String?,
    name: String?,
    middle_line: Double,
    created_at: Long,
    updated_at: Long,
    state: String?,
    version: Long,
  ): Long {
    // The SELECT ... WHERE NOT EXISTS form supplies the values as a one-row select. That select
    // yields no row when the guard fails, so the insert writes nothing. There are 11 placeholders
    // because id and version are each needed twice.
    val result = driver.execute(-527788108, """
        |INSERT OR REPLACE INTO ComboTable(id, team_id, team_unit, name, middle_line, created_at, updated_at, state, version)
        |SELECT ?, ?, ?, ?, ?, ?, ?, ?, ?
        |WHERE NOT EXISTS (SELECT 1 FROM ComboTable WHERE id = ? AND version != 0 AND version > ?)
        """.trimMargin(), 11) {
          bindString(0, id)
          bindString(1, team_id)
          bindString(2, team_unit)
          bindString(3, name)
          bindDouble(4, middle_line)
          bindLong(5, created_at)
          bindLong(6, updated_at)
          bindString(7, state)
          bindLong(8, version)
          // id and version are bound a second time for the NOT EXISTS subquery, and indexes 9 and
          // 10 must stay in step with the placeholders there. Changing the column list shifts
          // these indexes.
          bindString(9, id)
          bindLong(10, version)
        }.await()
    // Listeners are notified even when the guard skipped the write, so a live query may rerun and
    // read unchanged data.
    notifyQueries(-527788108) { emit ->
      emit("ComboTable")
    }
    return result
  }

  /**
   * Writes one player row, linked to a combo by combo_id and to up to three routes by id. INSERT
   * OR REPLACE replaces any conflicting row. color, x and y are non-null here, while route_color,
   * shape and the route ids may be null; the selects expose all of them as nullable cp_ columns.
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
    val result = driver.execute(-930190982, """
        |INSERT OR REPLACE INTO ComboPlayerTable(id,combo_id,tag,color,route_color,x,y,shape,route_id,alternative_route_id,motion_route_id)
        |VALUES(?,?,?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 11) {
          bindString(0, id)
          bindString(1, combo_id)
          bindString(2, tag)
          bindLong(3, color)
          // route_color is nullable and goes to bindLong unchanged, so a null is stored as SQL
          // NULL.
          bindLong(4, route_color)
          bindDouble(5, x)
          bindDouble(6, y)
          bindString(7, shape)
          bindString(8, route_id)
          bindString(9, alternative_route_id)
          bindString(10, motion_route_id)
        }.await()
    // Notifies ComboPlayerTable listeners, which include both select queries through their
    // three-table registration.
    notifyQueries(-930190982) { emit ->
      emit("ComboPlayerTable")
    }
    return result
  }

  /**
   * Deletes every player row of one combo and leaves the combo row in place. The filter uses IS,
   * so a null id removes players whose combo_id is null, where = would match nothing. Returns the
   * number of deleted rows.
   */
  public suspend fun clearPlayersFromCombo(id: String?): Long {
    val result = driver.execute(1025297503, """
        |DELETE FROM ComboPlayerTable
        |WHERE combo_id IS ?
        """.trimMargin(), 1) {
          bindString(0, id)
        }.await()
    // Only ComboPlayerTable listeners are notified, which is enough for the joined selects because
    // they also listen on that table.
    notifyQueries(1025297503) { emit ->
      emit("ComboPlayerTable")
    }
    return result
  }

  /**
   * Deletes every row of ComboTable in one unfiltered statement. ComboPlayerTable is not named in
   * it, and only ComboTable listeners are notified.
   */
  public suspend fun deleteAll(): Long {
    val result = driver.execute(1921112438, """DELETE FROM ComboTable""", 0).await()
    notifyQueries(1921112438) { emit ->
      emit("ComboTable")
    }
    return result
  }

  /**
   * The query object behind selectAllCombos. teamId is captured at construction and bound on every
   * execution, so the same Query can run again after each notification.
   */
  private inner class SelectAllCombosQuery<out T : Any>(
    public val teamId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper = mapper) {
    /**
     * Registers the listener on all three joined tables, so a change notified for any of them
     * makes this query's results stale.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ComboTable", "ComboPlayerTable", "RouteTable", listener = listener)
    }

    /**
     * Must name the same three tables as addListener so the listener is fully detached.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ComboTable", "ComboPlayerTable", "RouteTable", listener = listener)
    }

    /**
     * WHERE c.team_id IS ? acts like = here because teamId is non-null. Rows come in ascending
     * combo created_at. Combos that share a created_at have no defined order between their rows,
     * so grouping should key on c_id rather than on adjacency.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2118692470, """
    |SELECT c.id AS c_id, c.team_id AS c_teamId, c.team_unit AS c_teamUnit, c.name AS c_name, c.middle_line AS c_middleLine, c.created_at AS c_createdAt, c.updated_at AS c_updatedAt, c.state AS c_state, c.version AS c_version,
    |    cp.id AS cp_id, cp.combo_id AS cp_comboId, cp.tag AS cp_tag, cp.color AS cp_color, cp.route_color AS cp_routeColor, cp.x AS cp_x, cp.y AS cp_y, cp.shape AS cp_shape, cp.route_id AS cp_routeId, cp.alternative_route_id AS cp_alternativeRouteId, cp.motion_route_id AS cp_motionRouteId,
    |    r.id AS r_id, r.team_id AS r_teamId, r.team_unit AS r_teamUnit, r.name AS r_name, r.code AS r_code, r.steps AS r_steps, r.end_type AS r_endType, r.is_template AS r_isUserRoute, r.created_at AS r_createdAt, r.updated_at AS r_updatedAt, r.state AS r_state, r.version AS r_version,
    |    ar.id AS ar_id, ar.team_id AS ar_teamId, ar.team_unit AS ar_teamUnit, ar.name AS ar_name, ar.code AS ar_code, ar.steps AS ar_steps, ar.end_type AS ar_endType, ar.is_template AS ar_isUserRoute, ar.created_at AS ar_createdAt, ar.updated_at AS ar_updatedAt, ar.state AS ar_state, ar.version AS ar_version,
    |    mr.id AS mr_id, mr.team_id AS mr_teamId, mr.team_unit AS mr_teamUnit, mr.name AS mr_name, mr.code AS mr_code, mr.steps AS mr_steps, mr.end_type AS mr_endType, mr.is_template AS mr_isUserRoute, mr.created_at AS mr_createdAt, mr.updated_at AS mr_updatedAt, mr.state AS mr_state, mr.version AS mr_version
    |FROM ComboTable AS c
    |LEFT JOIN ComboPlayerTable AS cp ON c.id = cp.combo_id
    |LEFT JOIN RouteTable AS r ON cp.route_id = r.id
    |LEFT JOIN RouteTable AS ar ON cp.alternative_route_id = ar.id
    |LEFT JOIN RouteTable AS mr ON cp.motion_route_id = mr.id
    |WHERE c.team_id IS ?
    |ORDER BY c.created_at ASC
    """.trimMargin(), mapper, 1) {
      // The team filter is the only placeholder, at index 0.
      bindString(0, teamId)
    }

    /**
     * The label shown when the query is printed: the query file name plus the query name.
     */
    override fun toString(): String = "ComboTable.sq:selectAllCombos"
  }

  /**
   * Has the same structure as SelectAllCombosQuery, keyed on one combo id instead of a team.
   */
  private inner class SelectComboQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper = mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ComboTable", "ComboPlayerTable", "RouteTable", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ComboTable", "ComboPlayerTable", "RouteTable", listener = listener)
    }

    /**
     * The column list and joins match the team query exactly, so both mappers read the same 56
     * positions. Only the WHERE clause differs.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(692333426, """
    |SELECT c.id AS c_id, c.team_id AS c_teamId, c.team_unit AS c_teamUnit, c.name AS c_name, c.middle_line AS c_middleLine, c.created_at AS c_createdAt, c.updated_at AS c_updatedAt, c.state AS c_state, c.version AS c_version,
    |    cp.id AS cp_id, cp.combo_id AS cp_comboId, cp.tag AS cp_tag, cp.color AS cp_color, cp.route_color AS cp_routeColor, cp.x AS cp_x, cp.y AS cp_y, cp.shape AS cp_shape, cp.route_id AS cp_routeId, cp.alternative_route_id AS cp_alternativeRouteId, cp.motion_route_id AS cp_motionRouteId,
    |    r.id AS r_id, r.team_id AS r_teamId, r.team_unit AS r_teamUnit, r.name AS r_name, r.code AS r_code, r.steps AS r_steps, r.end_type AS r_endType, r.is_template AS r_isUserRoute, r.created_at AS r_createdAt, r.updated_at AS r_updatedAt, r.state AS r_state, r.version AS r_version,
    |    ar.id AS ar_id, ar.team_id AS ar_teamId, ar.team_unit AS ar_teamUnit, ar.name AS ar_name, ar.code AS ar_code, ar.steps AS ar_steps, ar.end_type AS ar_endType, ar.is_template AS ar_isUserRoute, ar.created_at AS ar_createdAt, ar.updated_at AS ar_updatedAt, ar.state AS ar_state, ar.version AS ar_version,
    |    mr.id AS mr_id, mr.team_id AS mr_teamId, mr.team_unit AS mr_teamUnit, mr.name AS mr_name, mr.code AS mr_code, mr.steps AS mr_steps, mr.end_type AS mr_endType, mr.is_template AS mr_isUserRoute, mr.created_at AS mr_createdAt, mr.updated_at AS mr_updatedAt, mr.state AS mr_state, mr.version AS mr_version
    |FROM ComboTable AS c
    |LEFT JOIN ComboPlayerTable AS cp ON c.id = cp.combo_id
    |LEFT JOIN RouteTable AS r ON cp.route_id = r.id
    |LEFT JOIN RouteTable AS ar ON cp.alternative_route_id = ar.id
    |LEFT JOIN RouteTable AS mr ON cp.motion_route_id = mr.id
    |WHERE c.id IS ?
    |ORDER BY c.created_at ASC
    """.trimMargin(), mapper, 1) {
      // Binds the combo id to the single placeholder.
      bindString(0, id)
    }

    /**
     * The label shown when the query is printed: the query file name plus selectCombo.
     */
    override fun toString(): String = "ComboTable.sq:selectCombo"
  }
}
