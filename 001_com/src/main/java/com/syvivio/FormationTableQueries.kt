/*
 * Runs the SQL for formations through a SqlDriver: observable reads that join FormationTable with
 * FormationPlayerTable, and suspending writes to FormationTable, FormationPlayerTable and
 * FormationPlayerHasRouteTable. Each read query registers a listener on the table names it reads.
 * Each write awaits the driver and then calls notifyQueries with the one table it touched, so
 * listening queries re-run after the change has landed. The typed select overloads read cursor
 * columns by position into a caller's mapper, and the plain overloads wrap those values in row
 * classes. Every insert or update is INSERT OR REPLACE, so writing an existing primary key
 * replaces that row.
 */
package com.syvivio

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

public class FormationTableQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Yields one row per formation-player pair, only for template formations of the team. Because
   * the SQL uses an inner JOIN, a formation with no players yields no rows at all. Cursor indexes
   * must follow the SELECT column order exactly. Only index 10 (tag) and index 12 (route_color)
   * may be null; every other column is read with !!, so a NULL there throws when the row is
   * mapped.
   */
  public fun <T : Any> selectAllFormationsWithPlayers(teamId: String, mapper: (
    id: String,
    team_id: String,
    team_unit: String,
    name: String,
    is_template: Boolean,
    middle_line: Double,
    created_at: Long,
    updated_at: Long,
    state: String,
    p_id: String,
    tag: String?,
    color: Long,
    route_color: Long?,
    x: Double,
    y: Double,
    shape: String,
  ) -> T): Query<T> = SelectAllFormationsWithPlayersQuery(teamId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getDouble(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11)!!,
      cursor.getLong(12),
      cursor.getDouble(13)!!,
      cursor.getDouble(14)!!,
      cursor.getString(15)!!
    )
  }

  /**
   * Convenience overload that packs each mapped row into a SelectAllFormationsWithPlayers value,
   * keeping the same column order as the typed overload.
   */
  public fun selectAllFormationsWithPlayers(teamId: String): Query<SelectAllFormationsWithPlayers> =
      selectAllFormationsWithPlayers(teamId) { id, team_id, team_unit, name, is_template,
      middle_line, created_at, updated_at, state, p_id, tag, color, route_color, x, y, shape ->
    SelectAllFormationsWithPlayers(
      id,
      team_id,
      team_unit,
      name,
      is_template,
      middle_line,
      created_at,
      updated_at,
      state,
      p_id,
      tag,
      color,
      route_color,
      x,
      y,
      shape
    )
  }

  /**
   * Same column layout and mapping as selectAllFormationsWithPlayers, but it filters on one
   * formation id and ignores is_template. The result has one row per player of that formation, and
   * none if it has no players.
   */
  public fun <T : Any> selectFormationWithPlayers(id: String, mapper: (
    id: String,
    team_id: String,
    team_unit: String,
    name: String,
    is_template: Boolean,
    middle_line: Double,
    created_at: Long,
    updated_at: Long,
    state: String,
    p_id: String,
    tag: String?,
    color: Long,
    route_color: Long?,
    x: Double,
    y: Double,
    shape: String,
  ) -> T): Query<T> = SelectFormationWithPlayersQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getBoolean(4)!!,
      cursor.getDouble(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10),
      cursor.getLong(11)!!,
      cursor.getLong(12),
      cursor.getDouble(13)!!,
      cursor.getDouble(14)!!,
      cursor.getString(15)!!
    )
  }

  /**
   * The lambda parameter is named id_ so it does not shadow the id argument, which is the value
   * bound into the query.
   */
  public fun selectFormationWithPlayers(id: String): Query<SelectFormationWithPlayers> =
      selectFormationWithPlayers(id) { id_, team_id, team_unit, name, is_template, middle_line,
      created_at, updated_at, state, p_id, tag, color, route_color, x, y, shape ->
    SelectFormationWithPlayers(
      id_,
      team_id,
      team_unit,
      name,
      is_template,
      middle_line,
      created_at,
      updated_at,
      state,
      p_id,
      tag,
      color,
      route_color,
      x,
      y,
      shape
    )
  }

  /**
   * Returns the distinct colors used by the team's players, most frequent first. Each value comes
   * from column 0 and must be non-null.
   */
  public fun selectAllFormationsColors(teamId: String): Query<Long> =
      SelectAllFormationsColorsQuery(teamId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Issues the same INSERT OR REPLACE as insert, so a missing id creates a new row instead of
   * being skipped. It returns the Long that the driver reports for the statement.
   */
  public suspend fun update(
    id: String,
    team_id: String,
    team_unit: String,
    name: String,
    is_template: Boolean,
    middle_line: Double,
    created_at: Long,
    updated_at: Long,
    state: String,
  ): Long {
    val result = driver.execute(-806880058, """
        |INSERT OR REPLACE INTO FormationTable(id, team_id, team_unit, name, is_template, middle_line, created_at, updated_at, state)
        |VALUES(?,?, ?,?, ?,?,?,?,?)
        """.trimMargin(), 9) {
          bindString(0, id)
          bindString(1, team_id)
          bindString(2, team_unit)
          bindString(3, name)
          bindBoolean(4, is_template)
          bindDouble(5, middle_line)
          bindLong(6, created_at)
          bindLong(7, updated_at)
          bindString(8, state)
      }.await()
    // Runs only after await, so queries listening on FormationTable re-read data that is already
    // written.
    notifyQueries(-806880058) { emit ->
      emit("FormationTable")
    }
    return result
  }

  /**
   * Same statement shape as insertPlayer. A player row whose id already exists is replaced as a
   * whole, including formation_id.
   */
  public suspend fun updatePlayer(
    id: String,
    formation_id: String,
    tag: String,
    color: Long,
    route_color: Long?,
    x: Double,
    y: Double,
    shape: String,
  ): Long {
    val result = driver.execute(565204807, """
        |INSERT OR REPLACE INTO FormationPlayerTable(id, formation_id,tag,color,route_color,x,y,shape)
        |VALUES(?,?,?,?,?,?, ?,?)
        """.trimMargin(), 8) {
          bindString(0, id)
          bindString(1, formation_id)
          bindString(2, tag)
          bindLong(3, color)
          // A null route_color is bound as SQL NULL, which the colors query then skips for the
          // route branch.
          bindLong(4, route_color)
          bindDouble(5, x)
          bindDouble(6, y)
          bindString(7, shape)
      }.await()
    notifyQueries(565204807) { emit ->
      emit("FormationPlayerTable")
    }
    return result
  }

  /**
   * Links one player to one play with its route, alternative route and motion route ids. On a key
   * conflict the existing link row is replaced.
   */
  public suspend fun insertPlayerIntoPlay(
    player_id: String,
    play_id: String,
    route_id: String,
    alternative_route_id: String,
    motion_route_id: String,
  ): Long {
    val result = driver.execute(-910417909, """
        |INSERT OR REPLACE INTO FormationPlayerHasRouteTable(player_id, play_id, route_id, alternative_route_id, motion_route_id)
        |VALUES(?,?,?,?,?)
        """.trimMargin(), 5) {
          bindString(0, player_id)
          bindString(1, play_id)
          bindString(2, route_id)
          bindString(3, alternative_route_id)
          bindString(4, motion_route_id)
      }.await()
    notifyQueries(-910417909) { emit ->
      emit("FormationPlayerHasRouteTable")
    }
    return result
  }

  /**
   * Removes every player-route link of a play. With the non-null string bound here, IS behaves
   * like =.
   */
  public suspend fun clearPlayersFromPlay(id: String): Long {
    val result = driver.execute(903481600, """
        |DELETE FROM FormationPlayerHasRouteTable
        |WHERE play_id IS ?
        """.trimMargin(), 1) {
          bindString(0, id)
      }.await()
    notifyQueries(903481600) { emit ->
      emit("FormationPlayerHasRouteTable")
    }
    return result
  }

  public suspend fun insert(
    id: String,
    team_id: String,
    team_unit: String,
    name: String,
    is_template: Boolean,
    middle_line: Double,
    created_at: Long,
    updated_at: Long,
    state: String,
  ): Long {
    val result = driver.execute(-1151826250, """
        |INSERT OR REPLACE INTO FormationTable(id, team_id, team_unit, name, is_template, middle_line, created_at, updated_at, state)
        |VALUES(?,?,?, ?,?,?,?,?,?)
        """.trimMargin(), 9) {
          bindString(0, id)
          bindString(1, team_id)
          bindString(2, team_unit)
          bindString(3, name)
          bindBoolean(4, is_template)
          bindDouble(5, middle_line)
          bindLong(6, created_at)
          bindLong(7, updated_at)
          bindString(8, state)
      }.await()
    notifyQueries(-1151826250) { emit ->
      emit("FormationTable")
    }
    return result
  }

  public suspend fun insertPlayer(
    id: String,
    formation_id: String,
    tag: String,
    color: Long,
    route_color: Long?,
    x: Double,
    y: Double,
    shape: String,
  ): Long {
    val result = driver.execute(-2035438281, """
        |INSERT OR REPLACE INTO FormationPlayerTable(id,formation_id,tag,color,route_color,x,y,shape)
        |VALUES(?,?,?,?,?,?,?,?)
        """.trimMargin(), 8) {
          bindString(0, id)
          bindString(1, formation_id)
          bindString(2, tag)
          bindLong(3, color)
          bindLong(4, route_color)
          bindDouble(5, x)
          bindDouble(6, y)
          bindString(7, shape)
      }.await()
    notifyQueries(-2035438281) { emit ->
      emit("FormationPlayerTable")
    }
    return result
  }

  /**
   * Deletes only the players; the formation row stays. The notification names only
   * FormationPlayerTable, but the join queries listen on both tables, so they still refresh.
   */
  public suspend fun deletePlayersFromFormation(formationId: String): Long {
    val result = driver.execute(-1218188963, """
        |DELETE FROM FormationPlayerTable
        |WHERE formation_id IS ?
        """.trimMargin(), 1) {
          bindString(0, formationId)
      }.await()
    notifyQueries(-1218188963) { emit ->
      emit("FormationPlayerTable")
    }
    return result
  }

  /**
   * Clears FormationTable alone. Player rows stay until deleteAllFormationPlayers runs, and the
   * inner joins simply no longer return them.
   */
  public suspend fun deleteAllFormations(): Long {
    val result = driver.execute(-1655249509,
        """DELETE FROM FormationTable""", 0).await()
    notifyQueries(-1655249509) { emit ->
      emit("FormationTable")
    }
    return result
  }

  public suspend fun deleteAllFormationPlayers(): Long {
    val result = driver.execute(1100857530,
        """DELETE FROM FormationPlayerTable""", 0).await()
    notifyQueries(1100857530) { emit ->
      emit("FormationPlayerTable")
    }
    return result
  }

  /**
   * Live query for selectAllFormationsWithPlayers. It listens on both joined tables, so a write to
   * either one re-runs it.
   */
  private inner class SelectAllFormationsWithPlayersQuery<out T : Any>(
    public val teamId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("FormationTable", "FormationPlayerTable", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("FormationTable", "FormationPlayerTable", listener = listener)
    }

    /**
     * Sorting is by created_at only. The order of players within a formation is not fixed, and
     * formations with equal created_at may interleave their rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2146619966, """
    |SELECT f.id, f.team_id, f.team_unit, f.name, f.is_template, f.middle_line, f.created_at, f.updated_at, f.state,
    |    p.id AS p_id , p.tag, p.color, p.route_color, p.x, p.y, p.shape
    |FROM FormationTable AS f
    |JOIN FormationPlayerTable AS p ON f.id = p.formation_id
    |WHERE f.is_template = 1 AND f.team_id IS ?
    |ORDER BY f.created_at DESC
    """.trimMargin(), mapper, 1) {
      bindString(0, teamId)
    }

    override fun toString(): String = "FormationTable.sq:selectAllFormationsWithPlayers"
  }

  private inner class SelectFormationWithPlayersQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("FormationTable", "FormationPlayerTable", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("FormationTable", "FormationPlayerTable", listener = listener)
    }

    /**
     * All rows here share one formation and so one created_at. The ORDER BY therefore does not fix
     * the order of the players.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1327707340, """
    |SELECT f.id, f.team_id, f.team_unit, f.name, f.is_template, f.middle_line, f.created_at, f.updated_at, f.state,
    |    p.id AS p_id , p.tag, p.color, p.route_color, p.x, p.y, p.shape
    |FROM FormationTable AS f
    |JOIN FormationPlayerTable AS p ON f.id = p.formation_id
    |WHERE f.id IS ?
    |ORDER BY f.created_at DESC
    """.trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "FormationTable.sq:selectFormationWithPlayers"
  }

  /**
   * Live query for the color ranking. It listens on both tables, because a color can change
   * through a player write or through a formation's state.
   */
  private inner class SelectAllFormationsColorsQuery<out T : Any>(
    public val teamId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("FormationPlayerTable", "FormationTable", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("FormationPlayerTable", "FormationTable", listener = listener)
    }

    /**
     * Counts player colors and non-null route colors together, only for formations in state
     * 'Visible' or 'Admin'. For example, colors A, A, B with route colors B, null, B give the list
     * A, A, B, B, B. Grouping that list gives B=3 and A=2, so the result is B then A.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1291291654, """
    |SELECT color_value
    |FROM (
    |    SELECT p.color AS color_value
    |    FROM FormationTable f
    |    JOIN FormationPlayerTable p ON f.id = p.formation_id
    |    WHERE f.team_id = ?
    |    AND (f.state = 'Visible' OR f.state = 'Admin')
    |
    |    UNION ALL
    |
    |    SELECT p.route_color AS color_value
    |    FROM FormationTable f
    |    JOIN FormationPlayerTable p ON f.id = p.formation_id
    |    WHERE f.team_id = ?
    |    AND p.route_color IS NOT NULL
    |    AND (f.state = 'Visible' OR f.state = 'Admin')
    |)
    |GROUP BY color_value
    |ORDER BY COUNT(*) DESC
    """.trimMargin(), mapper, 2) {
      // The team id is bound twice because each UNION ALL branch has its own placeholder. The
      // argument count passed to the driver is 2 to match.
      bindString(0, teamId)
      bindString(1, teamId)
    }

    override fun toString(): String = "FormationTable.sq:selectAllFormationsColors"
  }
}
