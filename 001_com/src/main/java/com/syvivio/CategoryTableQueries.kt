/*
 * Reads and writes category rows and the links between plays and categories through one SqlDriver.
 * Reads return Query objects that run a parameterized SELECT on execute and hand each cursor row
 * to a caller's mapper; the overloads without a mapper build CategoryTable values. Each suspending
 * write awaits the driver's result and then notifies listeners registered under the table it
 * changed, so queries listening on "CategoryTable" re-run after insert or deleteAll.
 * clearCategoryFromPlays notifies only "PlayHasCategoriesTable", so category query listeners are
 * not told.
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
   * Columns are read by position in the SELECT's order, 0 to 8. Only color may be null; a null in
   * any other column throws NullPointerException from the !! at mapping time.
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
      cursor.getLong(8)!!
    )
  }

  /**
   * Rows arrive sorted by index, then name, so two categories that share index 1 come out in
   * alphabetical order.
   */
  public fun getCategories(teamId: String): Query<CategoryTable> = getCategories(teamId) { id,
      team_id_, team_unit, name, color, created_at, updated_at, state, index ->
    CategoryTable(
      id,
      team_id_,
      team_unit,
      name,
      color,
      created_at,
      updated_at,
      state,
      index
    )
  }

  /**
   * Uses the same positional mapping as getCategories, but the SELECT ends in LIMIT 1, so at most
   * one row reaches the mapper.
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
      cursor.getLong(8)!!
    )
  }

  public fun getCategory(categoryId: String): Query<CategoryTable> = getCategory(categoryId) { id_, team_id, team_unit,
      name, color, created_at, updated_at, state, index ->
    CategoryTable(
      id_,
      team_id,
      team_unit,
      name,
      color,
      created_at,
      updated_at,
      state,
      index
    )
  }

  /**
   * INSERT OR REPLACE makes a row that conflicts on a unique key replace the stored one instead of
   * failing. The parameter order here differs from the SELECT column order, with index before
   * created_at.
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
  ): Long {
    val result = driver.execute(778443685, """
        |INSERT OR REPLACE INTO CategoryTable(id, team_id, team_unit, name, color, `index`, created_at, updated_at, state)
        |VALUES(?,?,?,?,?,?,?,?,?)
        """.trimMargin(), 9) {
          // Bind positions are zero-based and follow the column list of the INSERT, not the
          // parameter list of this method.
          bindString(0, id)
          bindString(1, team_id)
          bindString(2, team_unit)
          bindString(3, name)
          bindLong(4, color)
          bindLong(5, index)
          bindLong(6, created_at)
          bindLong(7, updated_at)
          bindString(8, state)
        }.await()
    // Runs only after the awaited write has finished, so listeners that re-query see the new row.
    notifyQueries(778443685) { emit ->
      emit("CategoryTable")
    }
    return result
  }

  /**
   * Removes every link row for the category and leaves the CategoryTable row in place. IS also
   * matches NULL, but with a non-null id it acts as equality.
   */
  public suspend fun clearCategoryFromPlays(id: String): Long {
    val result = driver.execute(-791053066, """
        |DELETE FROM PlayHasCategoriesTable
        |WHERE category_id IS ?
        """.trimMargin(), 1) {
          bindString(0, id)
        }.await()
    notifyQueries(-791053066) { emit ->
      emit("PlayHasCategoriesTable")
    }
    return result
  }

  public suspend fun deleteAll(): Long {
    // Has no WHERE clause, so every category is deleted, while link rows in PlayHasCategoriesTable
    // stay.
    val result = driver.execute(2113210250, """DELETE FROM CategoryTable""", 0).await()
    notifyQueries(2113210250) { emit ->
      emit("CategoryTable")
    }
    return result
  }

  /**
   * teamId is fixed when the query is built, so reading another team's categories needs a new
   * query object.
   */
  private inner class GetCategoriesQuery<out T : Any>(
    public val teamId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CategoryTable", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CategoryTable", listener = listener)
    }

    /**
     * The sort on index and then name is applied here in SQL, not by callers.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1677001638,
        "SELECT CategoryTable.id, CategoryTable.team_id, CategoryTable.team_unit, CategoryTable.name, CategoryTable.color, CategoryTable.created_at, CategoryTable.updated_at, CategoryTable.state, CategoryTable.`index` FROM CategoryTable WHERE team_id IS ? ORDER BY `index` ASC, name ASC",
        mapper, 1) {
      bindString(0, teamId)
    }

    override fun toString(): String = "CategoryTable.sq:getCategories"
  }

  private inner class GetCategoryQuery<out T : Any>(
    public val categoryId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CategoryTable", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CategoryTable", listener = listener)
    }

    /**
     * LIMIT 1 stops the scan at the first matching id.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1741269752,
        "SELECT CategoryTable.id, CategoryTable.team_id, CategoryTable.team_unit, CategoryTable.name, CategoryTable.color, CategoryTable.created_at, CategoryTable.updated_at, CategoryTable.state, CategoryTable.`index` FROM CategoryTable WHERE id IS ? LIMIT 1",
        mapper, 1) {
      bindString(0, categoryId)
    }

    override fun toString(): String = "CategoryTable.sq:getCategory"
  }
}
