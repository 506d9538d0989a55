/*
 * Reads and writes rows of the RouteTable table through a SqlDriver: suspending writes and
 * observable reads. Each select builds a private Query subclass that binds its parameter, runs the
 * SQL with a cursor-mapping lambda, and listens on the "RouteTable" key. Each write awaits its
 * statement, then calls notifyQueries with that same key, so live queries run again. The typed
 * select overloads read twelve columns by position and pass them to a caller mapper. The plain
 * overloads build SelectAllRouteWithSteps or SelectRouteWithSteps rows from them.
 */
package com.syvivio

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class RouteTableQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Cursor indices must follow the SELECT column order. Only code (4) and steps (5) may be null; a
   * null in any other column makes the !! throw NullPointerException.
   */
  public fun <T : Any> selectAllRouteWithSteps(teamId: String, mapper: (
    id: String,
    team_id: String,
    team_unit: String,
    name: String,
    code: String?,
    steps: String?,
    end_type: String,
    is_template: Boolean,
    created_at: Long,
    updated_at: Long,
    state: String,
    version: Long,
  ) -> T): Query<T> = SelectAllRouteWithStepsQuery(teamId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)!!
    )
  }

  /**
   * Passes every column unchanged into a SelectAllRouteWithSteps row.
   */
  public fun selectAllRouteWithSteps(teamId: String): Query<SelectAllRouteWithSteps> =
      selectAllRouteWithSteps(teamId) { id, team_id, team_unit, name, code, steps, end_type,
      is_template, created_at, updated_at, state, version ->
    SelectAllRouteWithSteps(
      id,
      team_id,
      team_unit,
      name,
      code,
      steps,
      end_type,
      is_template,
      created_at,
      updated_at,
      state,
      version
    )
  }

  /**
   * Returns no row when the id exists but is_template is not 1, because the WHERE clause filters
   * on both.
   */
  public fun <T : Any> selectRouteWithSteps(id: String, mapper: (
    id: String,
    team_id: String,
    team_unit: String,
    name: String,
    code: String?,
    steps: String?,
    end_type: String,
    is_template: Boolean,
    created_at: Long,
    updated_at: Long,
    state: String,
    version: Long,
  ) -> T): Query<T> = SelectRouteWithStepsQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)!!
    )
  }

  /**
   * The id_ parameter name avoids shadowing the id argument of the outer function.
   */
  public fun selectRouteWithSteps(id: String): Query<SelectRouteWithSteps> =
      selectRouteWithSteps(id) { id_, team_id, team_unit, name, code, steps, end_type, is_template,
      created_at, updated_at, state, version ->
    SelectRouteWithSteps(
      id_,
      team_id,
      team_unit,
      name,
      code,
      steps,
      end_type,
      is_template,
      created_at,
      updated_at,
      state,
      version
    )
  }

  /**
   * The version never goes down. The stored value is the larger of the passed version and the
   * row's current version, with null or missing treated as 0. Stored 5, passed 3: 5 is kept.
   * Passed 7: 7 is stored. No row and null passed: 0 is stored.
   */
  public suspend fun insertOrUpdate(
    id: String,
    team_id: String,
    team_unit: String,
    name: String,
    code: String?,
    steps: String?,
    end_type: String,
    is_template: Boolean,
    created_at: Long,
    updated_at: Long,
    state: String,
    version: Long?,
  ): Long {
    // The statement has 13 parameters because id is bound twice. The second binding feeds the
    // subselect that reads the existing version before the replace.
    val result = driver.execute(1032086986, """
        |INSERT OR REPLACE INTO RouteTable(id, team_id, team_unit, name, code, steps, end_type, is_template, created_at, updated_at, state, version)
        |VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |    MAX(COALESCE(?, 0), COALESCE((SELECT version FROM RouteTable WHERE id = ?), 0)))
        """.trimMargin(), 13) {
          bindString(0, id)
          bindString(1, team_id)
          bindString(2, team_unit)
          bindString(3, name)
          bindString(4, code)
          bindString(5, steps)
          bindString(6, end_type)
          bindBoolean(7, is_template)
          bindLong(8, created_at)
          bindLong(9, updated_at)
          bindString(10, state)
          // A null version is bound as SQL NULL, and COALESCE in the statement turns it into 0.
          bindLong(11, version)
          bindString(12, id)
        }.await()
    notifyQueries(1032086986) { emit ->
      emit("RouteTable")
    }
    return result
  }

  /**
   * The write is skipped only when a row with this id has a nonzero version greater than the
   * incoming one. Stored 5, incoming 3: skipped. Stored 5, incoming 5: overwritten. Stored 0:
   * always overwritten.
   */
  public suspend fun syncInsert(
    id: String,
    team_id: String,
    team_unit: String,
    name: String,
    code: String?,
    steps: String?,
    end_type: String,
    is_template: Boolean,
    created_at: Long,
    updated_at: Long,
    state: String,
    version: Long,
  ): Long {
    val result = driver.execute(-1354846439, """
        |INSERT OR REPLACE INTO RouteTable(id, team_id, team_unit, name, code, steps, end_type, is_template, created_at, updated_at, state, version)
        |SELECT ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?
        |WHERE NOT EXISTS (SELECT 1 FROM RouteTable WHERE id = ? AND version != 0 AND version > ?)
        """.trimMargin(), 14) {
          bindString(0, id)
          bindString(1, team_id)
          bindString(2, team_unit)
          bindString(3, name)
          bindString(4, code)
          bindString(5, steps)
          bindString(6, end_type)
          bindBoolean(7, is_template)
          bindLong(8, created_at)
          bindLong(9, updated_at)
          bindString(10, state)
          bindLong(11, version)
          bindString(12, id)
          // The same version value is bound a second time for the NOT EXISTS comparison.
          bindLong(13, version)
        }.await()
    // notifyQueries runs even when the WHERE clause skipped the write, so listeners may re-query
    // unchanged data.
    notifyQueries(-1354846439) { emit ->
      emit("RouteTable")
    }
    return result
  }

  public suspend fun deleteAllRoutes(): Long {
    // Deletes every row of every team and template flag, because the statement has no WHERE
    // clause.
    val result = driver.execute(402041883, """DELETE FROM RouteTable""", 0).await()
    notifyQueries(402041883) { emit ->
      emit("RouteTable")
    }
    return result
  }

  /**
   * teamId is kept and bound on each execute, so re-runs after a notification use the same team.
   */
  private inner class SelectAllRouteWithStepsQuery<out T : Any>(
    public val teamId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registering on the table name means a notification from any of this class's writes reaches
     * this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RouteTable", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RouteTable", listener = listener)
    }

    /**
     * Only template rows are returned. They are ordered by code, with SQLite placing NULL codes
     * first, and then by name.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1487397288,
        """
        |SELECT r.id, r.team_id, r.team_unit, r.name, r.code, r.steps, r.end_type, r.is_template, r.created_at, r.updated_at, r.state, r.version
        |FROM RouteTable AS r
        |WHERE r.is_template = 1 AND r.team_id IS ?
        |ORDER BY r.code ASC, r.name ASC
        """.trimMargin(), mapper, 1) {
      bindString(0, teamId)
    }

    /**
     * Gives a readable label for the query when it is printed or logged.
     */
    override fun toString(): String = "RouteTable.sq:selectAllRouteWithSteps"
  }

  private inner class SelectRouteWithStepsQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RouteTable", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RouteTable", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2111861113,
        """
        |SELECT r.id, r.team_id, r.team_unit, r.name, r.code, r.steps, r.end_type, r.is_template, r.created_at, r.updated_at, r.state, r.version
        |FROM RouteTable AS r
        |WHERE r.id IS ? AND r.is_template = 1
        |ORDER BY r.code ASC, r.name ASC
        """.trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "RouteTable.sq:selectRouteWithSteps"
  }
}
