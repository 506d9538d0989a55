/*
 * Reads and writes rows of the RouteTable table through a SqlDriver. Two lookups return only rows
 * whose is_template is 1, one by team and one by id. Two suspending writes upsert a row or empty
 * the table. Each read is a Query subclass that re-runs its SQL whenever it is executed and maps
 * cursor columns 0 to 10 by position through a caller-supplied mapper. Writes await the driver and
 * then notify listeners registered under "RouteTable", so live queries of either kind refetch
 * after any change.
 */
package com.syvivio

import androidx.compose.runtime.internal.StabilityInferred
import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

@StabilityInferred(parameters = 0)
class RouteTableQueries : SuspendingTransacterImpl {
  constructor(driver: SqlDriver) : super(driver)

  /**
   * Cursor columns 0 to 10 follow the SELECT column order. Only code and steps may be null; any
   * other column that comes back null makes its !! throw NullPointerException while that row is
   * mapped.
   */
  fun <T : Any> selectAllRouteWithSteps(teamId: String, mapper: (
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
      cursor.getString(10)!!
    )
  }

  /**
   * Passes the eleven columns straight into SelectAllRouteWithSteps in select order, for callers
   * that need no custom result type.
   */
  fun selectAllRouteWithSteps(teamId: String): Query<SelectAllRouteWithSteps> =
      selectAllRouteWithSteps(teamId) { id, team_id, team_unit, name, code, steps, end_type, is_template, created_at, updated_at, state ->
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
      state
    )
  }

  fun <T : Any> selectRouteWithSteps(id: String, mapper: (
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
      cursor.getString(10)!!
    )
  }

  /**
   * Uses the same positional mapping as the team query but keys on route id and builds
   * SelectRouteWithSteps.
   */
  fun selectRouteWithSteps(id: String): Query<SelectRouteWithSteps> = selectRouteWithSteps(id){
      _id, _team_id, _team_unit, _name, _code, _steps, _end_type, _is_template, _created_at, _updated_at, _state ->
    SelectRouteWithSteps(
      _id,
      _team_id,
      _team_unit,
      _name,
      _code,
      _steps,
      _end_type,
      _is_template,
      _created_at,
      _updated_at,
      _state
    )
  }

  suspend fun insertOrUpdate(
    id: String?,
    team_id: String?,
    team_unit: String?,
    name: String?,
    code: String?,
    steps: String?,
    end_type: String?,
    is_template: Boolean,
    created_at: Long,
    updated_at: Long,
    state: String?,
  ): Long {
    // INSERT OR REPLACE acts as an upsert: a row that collides on a uniqueness constraint is
    // deleted and the new values are inserted. Null arguments bind SQL NULL. Bind indices 0 to 10
    // must stay aligned with the column list.
    val result = driver.execute(1_032_086_986,
        """
        |INSERT OR REPLACE INTO RouteTable(id, team_id, team_unit, name, code, steps, end_type, is_template, created_at, updated_at, state)
        |VALUES(?,?, ?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 11) {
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
        }.await()
    // Notification runs only after await returns, so listeners refetch against the finished write.
    // If execute throws, nothing is notified.
    notifyQueries(1_032_086_986) { emit ->
      emit("RouteTable")
    }
    return result
  }

  suspend fun deleteAllRoutes(): Long {
    // There is no WHERE clause, so every row is removed, templates and non-templates alike.
    val result = driver.execute(402_041_883, """DELETE FROM RouteTable""", 0).await()
    notifyQueries(402_041_883) { emit ->
      emit("RouteTable")
    }
    return result
  }

  private inner class SelectAllRouteWithStepsQuery<out T : Any>(
    public val teamId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Both query classes register on the same table name, so any write in this class wakes every
     * live RouteTable query, not only those whose rows changed.
     */
    override fun addListener(listener: Listener) {
      driver.addListener(*arrayOf("RouteTable"), listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener(*arrayOf("RouteTable"), listener = listener)
    }

    /**
     * IS behaves like = here because teamId is a non-null string. Rows sort by code, with NULL
     * codes first in SQLite, and then by name.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_487_397_288,
        """
        |SELECT r.id, r.team_id, r.team_unit, r.name, r.code, r.steps, r.end_type, r.is_template, r.created_at, r.updated_at, r.state
        |FROM RouteTable AS r
        |WHERE r.is_template = 1 AND r.team_id IS ?
        |ORDER BY r.code ASC, r.name ASC
        """.trimMargin(), mapper, 1) {
      bindString(0, teamId)
    }

    override fun toString(): String = "RouteTable.sq:selectAllRouteWithSteps"
  }

  private inner class SelectRouteWithStepsQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener(*arrayOf("RouteTable"), listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener(*arrayOf("RouteTable"), listener = listener)
    }

    /**
     * The lookup is by id but still requires is_template = 1, so asking for a non-template route
     * yields no row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2_111_861_113,
        """
        |SELECT r.id, r.team_id, r.team_unit, r.name, r.code, r.steps, r.end_type, r.is_template, r.created_at, r.updated_at, r.state
        |FROM RouteTable AS r
        |WHERE r.id IS ? AND r.is_template = 1
        |ORDER BY r.code ASC, r.name ASC
        """.trimMargin(), mapper, 1) {
      bindString(0, id)
    }

    override fun toString(): String = "RouteTable.sq:selectRouteWithSteps"
  }
}
