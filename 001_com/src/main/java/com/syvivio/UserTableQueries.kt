/*
 * Wraps a SQL driver with typed reads of user rows and user-invitation rows, and suspending writes
 * on user rows. Each read has a generic overload that takes a mapper over the column values and a
 * shorter overload that builds the table's data class. Reads return lazy Query objects that run
 * their SELECT each time they execute and register listeners by table name. Writes run the
 * statement, await the driver's result, then notify listeners on "UserTable" so that live user
 * queries re-run.
 */
package com.syvivio

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import migrations.TeamsHasInvitationsTable
import migrations.UserTable

public class UserTableQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Columns are read by position in the SELECT's order (email, name, created_at, updated_at,
   * subscription_type, subscription_expire_at, state), so changing that list means changing these
   * indices; each !! throws if a column comes back null.
   */
  public fun <T : Any> selectUser(userEmail: String, mapper: (
    email: String,
    name: String,
    created_at: Long,
    updated_at: Long,
    subscription_type: String,
    subscription_expire_at: Long,
    state: String,
  ) -> T): Query<T> = SelectUserQuery(userEmail) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)!!
    )
  }

  public fun selectUser(userEmail: String): Query<UserTable> = selectUser(userEmail) { email, name,
      created_at, updated_at, subscription_type, subscription_expire_at, state ->
    UserTable(
      email,
      name,
      created_at,
      updated_at,
      subscription_type,
      subscription_expire_at,
      state
    )
  }

  /**
   * Indices 0 to 5 follow the SELECT list in GetUserInvitationsQuery: id, user_email, team_id,
   * team_name, created_at, updated_at.
   */
  public fun <T : Any> getUserInvitations(userEmail: String, mapper: (
    id: Long,
    user_email: String,
    team_id: String,
    team_name: String,
    created_at: Long,
    updated_at: Long,
  ) -> T): Query<T> = GetUserInvitationsQuery(userEmail) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!
    )
  }

  public fun getUserInvitations(userEmail: String): Query<TeamsHasInvitationsTable> =
      getUserInvitations(userEmail) { id, user_email, team_id, team_name, created_at, updated_at ->
    TeamsHasInvitationsTable(
      id,
      user_email,
      team_id,
      team_name,
      created_at,
      updated_at
    )
  }

  /**
   * With SQLite's INSERT OR REPLACE, a row that clashes on a unique or primary key is deleted and
   * the new row inserted, so created_at takes the passed value instead of keeping the old one.
   */
  public suspend fun insertOrUpdate(
    email: String,
    name: String,
    subscription_type: String,
    subscription_expire_at: Long,
    created_at: Long,
    updated_at: Long,
    state: String,
  ): Long {
    val result = driver.execute(1912428772,
        """
    |INSERT OR REPLACE INTO UserTable(email, name, subscription_type, subscription_expire_at, created_at, updated_at, state)
    |VALUES(?,?,?,?,?,?,?)
    """.trimMargin(), 7) {
          // Bind slots are zero-based and follow the INSERT's column list, which orders the
          // columns differently from selectUser's SELECT.
          bindString(0, email)
          bindString(1, name)
          bindString(2, subscription_type)
          bindLong(3, subscription_expire_at)
          bindLong(4, created_at)
          bindLong(5, updated_at)
          bindString(6, state)
        }.await()
    // Notifying only after the awaited write means listeners re-query against data that is already
    // written; the same integer as in execute is passed here.
    notifyQueries(1912428772, { emit ->
      emit("UserTable")
    })
    return result
  }

  public suspend fun delete(userEmail: String): Long {
    // "IS ?" compares like "=" for the non-null email bound here.
    val result = driver.execute(-985500886,
        """
    |DELETE FROM UserTable
    |WHERE email IS ?
    """.trimMargin(), 1) {
          bindString(0, userEmail)
        }.await()
    notifyQueries(-985500886, { emit ->
      emit("UserTable")
    })
    return result
  }

  public suspend fun deleteAll(): Long {
    // The statement takes no parameters, so the count is 0 and no binder is given.
    val result = driver.execute(1339606551, """DELETE FROM UserTable""", 0).await()
    notifyQueries(1339606551, { emit ->
      emit("UserTable")
    })
    return result
  }

  /**
   * Keeps userEmail so that every execution binds it again; it listens on "UserTable", the same
   * name the writes above emit.
   */
  private inner class SelectUserQuery<out T : Any>(
    public val userEmail: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("UserTable", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("UserTable", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-546845466,
        """
    |SELECT UserTable.email, UserTable.name, UserTable.created_at, UserTable.updated_at, UserTable.subscription_type, UserTable.subscription_expire_at, UserTable.state
    |FROM UserTable
    |WHERE email IS ?
    """.trimMargin(), mapper, 1) {
      bindString(0, userEmail)
    }

    override fun toString(): String = "UserTable.sq:selectUser"
  }

  /**
   * Listens on "TeamsHasInvitationsTable", a name none of the writes in this class emit.
   */
  private inner class GetUserInvitationsQuery<out T : Any>(
    public val userEmail: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("TeamsHasInvitationsTable", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("TeamsHasInvitationsTable", listener = listener)
    }

    /**
     * The Query base's executeAs* helpers call this with a mapper that walks the cursor.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(999420920,
        """SELECT TeamsHasInvitationsTable.id, TeamsHasInvitationsTable.user_email, TeamsHasInvitationsTable.team_id, TeamsHasInvitationsTable.team_name, TeamsHasInvitationsTable.created_at, TeamsHasInvitationsTable.updated_at FROM TeamsHasInvitationsTable WHERE user_email IS ?""",
        mapper, 1) {
      bindString(0, userEmail)
    }

    override fun toString(): String = "UserTable.sq:getUserInvitations"
  }
}
