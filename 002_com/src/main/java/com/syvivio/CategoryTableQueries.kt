/*
 * Wraps SQL access to CategoryTable rows, and to their link rows in PlayHasCategoriesTable, over a
 * SqlDriver. Reads come back as Query objects: their execute runs the SELECT each time it is
 * called, and their listeners register under the "CategoryTable" table name. Writes are suspend
 * functions that await the driver and then call notifyQueries with the table they touched, so
 * those listeners are told to re-run. Each read has a generic form taking a ten-argument mapper
 * and a shortcut form that builds CategoryTable.
 */
package com.syvivio

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

import migrations.CategoryTable

public class CategoryTableQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Cursor positions follow the SELECT column order in GetCategoriesQuery, where index is column 8
   * after state. Color at position 4 is the only column read without !!, so a NULL color reaches
   * the mapper as null, while a NULL in any other column throws NullPointerException.
   */
  public fun <T : Any> getCategories(teamId: String, mapper: (
    id: String,
    team_id: String,
    team_unit: String,
    name: String,
    color: Long?,
    created_at: Long,
    updated_at: Long,
    state: String,
    index: Long,
    version: Long,
  ) -> T): Query<T> = GetCategoriesQuery(teamId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!
    )
  }

  public fun getCategories(teamId: String): Query<CategoryTable> = getCategories(teamId) { id, team_id, team_unit, name, color, created_at, updated_at, state, index, version ->
    CategoryTable(
      id,
      team_id,
      team_unit,
      name,
      color,
      created_at,
      updated_at,
      state,
      index,
      version
    )
  }

  /**
   * Uses the same column layout and null handling as getCategories. Because the SELECT ends in
   * LIMIT 1, the query yields zero or one row.
   */
  public fun <T : Any> getCategory(categoryId: String, mapper: (
    id: String,
    team_id: String,
    team_unit: String,
    name: String,
    color: Long?,
    created_at: Long,
    updated_at: Long,
    state: String,
    index: Long,
    version: Long,
  ) -> T): Query<T> = GetCategoryQuery(categoryId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!
    )
  }

  public fun getCategory(categoryId: String): Query<CategoryTable> = getCategory(categoryId) {
      id, team_id, team_unit, name, color, created_at, updated_at, state, index, version ->
    CategoryTable(
      id,
      team_id,
      team_unit,
      name,
      color,
      created_at,
      updated_at,
      state,
      index,
      version
    )
  }

  /**
   * The parameter order differs from the read mapper: index comes before created_at here. Binding
   * slots 0 to 9 follow the INSERT column list, not the SELECT order.
   */
  public suspend fun insert(
    id: String,
    team_id: String,
    team_unit: String,
    name: String,
    color: Long?,
    index: Long,
    created_at: Long,
    updated_at: Long,
    state: String,
    version: Long,
  ): Long {
      // INSERT OR REPLACE removes any existing row that clashes on a unique or primary key and
      // writes the new values. The returned Long is the driver's result for the statement.
      val result = driver.execute(778443685, """
          |INSERT OR REPLACE INTO CategoryTable(id, team_id, team_unit, name, color, `index`, created_at, updated_at, state, version)
          |VALUES(?,?,?,?,?,?,?,?,?,?)
          """.trimMargin(), 10) {
            bindString(0, id)
            bindString(1, team_id)
            bindString(2, team_unit)
            bindString(3, name)
            bindLong(4, color)
            bindLong(5, index)
            bindLong(6, created_at)
            bindLong(7, updated_at)
            bindString(8, state)
            bindLong(9, version)
          }.await()
      // Notification happens only after await, so listeners re-query once the write has completed.
      notifyQueries(778443685) { emit ->
      emit("CategoryTable")
    }
      return result
  }

  public suspend fun syncInsert(
    id: String,
    team_id: String,
    team_unit: String,
    name: String,
    color: Long?,
    index: Long,
    created_at: Long,
    updated_at: Long,
    state: String,
    version: Long,
  ): Long {
      // The version guard writes the row unless a stored row with the same id has a nonzero
      // version greater than the incoming one. For example, with stored version 5 and incoming 3,
      // EXISTS is true and nothing is written. With incoming 5, the check 5 > 5 is false and the
      // row is replaced. A stored version of 0 is always overwritten.
      val result = driver.execute(1132276768, """
          |INSERT OR REPLACE INTO CategoryTable(id, team_id, team_unit, name, color, `index`, created_at, updated_at, state, version)
          |SELECT ?, ?, ?, ?, ?, ?, ?, ?, ?, ?
          |WHERE NOT EXISTS (SELECT 1 FROM CategoryTable WHERE id = ? AND version != 0 AND version > ?)
          """.trimMargin(), 12) {
            bindString(0, id)
            bindString(1, team_id)
            bindString(2, team_unit)
            bindString(3, name)
            bindLong(4, color)
            bindLong(5, index)
            bindLong(6, created_at)
            bindLong(7, updated_at)
            bindString(8, state)
            bindLong(9, version)
            // Slots 10 and 11 re-bind id and version for the NOT EXISTS subquery, which is why 12
            // parameters are declared.
            bindString(10, id)
            bindLong(11, version)
          }.await()
      // Listeners are notified even when the version guard skipped the write.
      notifyQueries(1132276768) { emit ->
      emit("CategoryTable")
    }
      return result
  }

  public suspend fun clearCategoryFromPlays(id: String): Long {
      // Deletes only link rows for the category, so the CategoryTable row itself stays. IS
      // compares by value, like =, but also matches when both sides are NULL.
      val result = driver.execute(-791053066, """
          |DELETE FROM PlayHasCategoriesTable
          |WHERE category_id IS ?
          """.trimMargin(), 1) {
            bindString(0, id)
          }.await()
      // Only PlayHasCategoriesTable listeners are notified, so category queries are not re-run.
      notifyQueries(-791053066) { emit ->
      emit("PlayHasCategoriesTable")
    }
      return result
  }

  public suspend fun deleteAll(): Long {
      // Removes every category of every team; link rows in PlayHasCategoriesTable are left as they
      // are.
      val result = driver.execute(2113210250,
          """DELETE FROM CategoryTable""", 0).await()
      notifyQueries(2113210250) { emit ->
      emit("CategoryTable")
    }
      return result
  }

  /**
   * teamId is kept so that execute binds the same team each time a notified listener re-runs the
   * query.
   */
  private inner class GetCategoriesQuery<out T : Any>(
    public val teamId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("CategoryTable", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CategoryTable", listener = listener)
    }

    /**
     * Sorting by name after index gives a fixed order for ties: index 1 "Alpha" comes before index
     * 1 "Beta".
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1677001638,
        """SELECT CategoryTable.id, CategoryTable.team_id, CategoryTable.team_unit, CategoryTable.name, CategoryTable.color, CategoryTable.created_at, CategoryTable.updated_at, CategoryTable.state, CategoryTable.`index`, CategoryTable.version FROM CategoryTable WHERE team_id IS ? ORDER BY `index` ASC, name ASC""",
        mapper, 1) {
      bindString(0, teamId)
    }

    override fun toString(): String = "CategoryTable.sq:getCategories"
  }

  private inner class GetCategoryQuery<out T : Any>(
    public val categoryId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("CategoryTable", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("CategoryTable", listener = listener)
    }

    /**
     * Matches with IS rather than = and stops after the first row found.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1741269752,
        """SELECT CategoryTable.id, CategoryTable.team_id, CategoryTable.team_unit, CategoryTable.name, CategoryTable.color, CategoryTable.created_at, CategoryTable.updated_at, CategoryTable.state, CategoryTable.`index`, CategoryTable.version FROM CategoryTable WHERE id IS ? LIMIT 1""",
        mapper, 1) {
      bindString(0, categoryId)
    }

    override fun toString(): String = "CategoryTable.sq:getCategory"
  }
}
