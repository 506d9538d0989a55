/*
 * Reads and writes teams, team memberships, team invitations and per-team fetch markers through
 * the SqlDriver. Each read method returns a Query whose private inner class supplies the SQL,
 * binds its parameter and registers listeners on the tables it reads. Each write method suspends
 * until the driver finishes, then calls notifyQueries with the affected table name, so live Query
 * objects listening on that table re-run. Each read has a generic overload that maps cursor
 * columns into a caller-supplied lambda, and a plain overload that builds the default row type
 * from it.
 */
package com.syvivio

import app.cash.sqldelight.Query
import app.cash.sqldelight.SuspendingTransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import migrations.TeamsHasInvitationsTable

/**
 * Inherits transaction support from SuspendingTransacterImpl, so the suspend writes below can be
 * grouped in one transaction by the caller.
 */
public class TeamTableQueries(
  driver: SqlDriver,
) : SuspendingTransacterImpl(driver) {
  /**
   * Cursor columns are read by position 0 to 16, matching the SELECT list order in
   * SelectAllTeamsQuery. Only column 2 (t_logo_url) may be null; the `!!` on every other column
   * throws NullPointerException if the database returns NULL there.
   */
  public fun <T : Any> selectAllTeams(userEmail: String, mapper: (
    t_id: String,
    t_name: String,
    t_logo_url: String?,
    t_football_type: String,
    t_created_at: Long,
    t_updated_at: Long,
    t_state: String,
    uht_role: String,
    uht_created_at: Long,
    uht_updated_at: Long,
    u_email: String,
    u_name: String,
    u_subscription_type: String,
    u_subscription_expire_at: Long,
    u_created_at: Long,
    u_updated_at: Long,
    u_state: String,
  ) -> T): Query<T> = SelectAllTeamsQuery(userEmail) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getString(16)!!
    )
  }

  /**
   * Delegates to the generic overload with a mapper that copies all 17 columns into SelectAllTeams
   * in the same order.
   */
  public fun selectAllTeams(userEmail: String): Query<SelectAllTeams> = selectAllTeams(userEmail) {
      t_id, t_name, t_logo_url, t_football_type, t_created_at, t_updated_at, t_state, uht_role,
      uht_created_at, uht_updated_at, u_email, u_name, u_subscription_type,
      u_subscription_expire_at, u_created_at, u_updated_at, u_state ->
    SelectAllTeams(
      t_id,
      t_name,
      t_logo_url,
      t_football_type,
      t_created_at,
      t_updated_at,
      t_state,
      uht_role,
      uht_created_at,
      uht_updated_at,
      u_email,
      u_name,
      u_subscription_type,
      u_subscription_expire_at,
      u_created_at,
      u_updated_at,
      u_state
    )
  }

  /**
   * Uses the same column layout and null rules as selectAllTeams, so any change to one SELECT list
   * must be mirrored in both mappers and both queries.
   */
  public fun <T : Any> selectTeam(teamId: String, mapper: (
    t_id: String,
    t_name: String,
    t_logo_url: String?,
    t_football_type: String,
    t_created_at: Long,
    t_updated_at: Long,
    t_state: String,
    uht_role: String,
    uht_created_at: Long,
    uht_updated_at: Long,
    u_email: String,
    u_name: String,
    u_subscription_type: String,
    u_subscription_expire_at: Long,
    u_created_at: Long,
    u_updated_at: Long,
    u_state: String,
  ) -> T): Query<T> = SelectTeamQuery(teamId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getString(16)!!
    )
  }

  /**
   * Returns one SelectTeam per member row of the team, not a single team object; a team with three
   * members yields three rows that repeat the t_ columns.
   */
  public fun selectTeam(teamId: String): Query<SelectTeam> = selectTeam(teamId) { t_id, t_name,
      t_logo_url, t_football_type, t_created_at, t_updated_at, t_state, uht_role, uht_created_at,
      uht_updated_at, u_email, u_name, u_subscription_type, u_subscription_expire_at, u_created_at,
      u_updated_at, u_state ->
    SelectTeam(
      t_id,
      t_name,
      t_logo_url,
      t_football_type,
      t_created_at,
      t_updated_at,
      t_state,
      uht_role,
      uht_created_at,
      uht_updated_at,
      u_email,
      u_name,
      u_subscription_type,
      u_subscription_expire_at,
      u_created_at,
      u_updated_at,
      u_state
    )
  }

  /**
   * Column order is id, user_email, team_id, team_name, created_at, updated_at; all six are read
   * with `!!`, so a NULL in any of them fails the mapping.
   */
  public fun <T : Any> getTeamInvitations(teamId: String, mapper: (
    id: Long,
    user_email: String,
    team_id: String,
    team_name: String,
    created_at: Long,
    updated_at: Long,
  ) -> T): Query<T> = GetTeamInvitationsQuery(teamId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!
    )
  }

  /**
   * Builds rows of the imported TeamsHasInvitationsTable type directly.
   */
  public fun getTeamInvitations(teamId: String): Query<TeamsHasInvitationsTable> =
      getTeamInvitations(teamId) { id, user_email, team_id, team_name, created_at, updated_at ->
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
   * Both columns are read without `!!`, so either may arrive as null in the mapper; if no row
   * exists for the team, the query yields no row at all, which is different from a row holding
   * nulls.
   */
  public fun <T : Any> getLastTeamFetch(teamId: String, mapper: (last_fetch: Long?, cursor: Long?) -> T): Query<T> =
      GetLastTeamFetchQuery(teamId) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getLong(1)
    )
  }

  /**
   * The lambda parameter named cursor is the column value, not the SqlCursor used inside the
   * generic overload.
   */
  public fun getLastTeamFetch(teamId: String): Query<GetLastTeamFetch> =
      getLastTeamFetch(teamId) { last_fetch, cursor ->
    GetLastTeamFetch(
      last_fetch,
      cursor
    )
  }

  /**
   * Returns the Long produced by the driver for this statement once its result has been awaited.
   */
  public suspend fun insertOrUpdate(
    id: String,
    name: String,
    logo_url: String?,
    football_type: String,
    created_at: Long,
    updated_at: Long,
    state: String,
  ): Long {
    // INSERT OR REPLACE means that, on a key conflict, SQLite deletes the existing row and inserts
    // this one, so every column is overwritten, including created_at. The parameter count 7 must
    // equal the number of placeholders.
    val result = driver.execute(570474002, """
        |INSERT OR REPLACE INTO TeamTable(id, name, logo_url, football_type, created_at, updated_at, state)
        |VALUES(?,?, ?,?,?,?,?)
        """.trimMargin(), 7) {
          // Binder indexes are zero-based: index 0 fills the first `?`.
          bindString(0, id)
          bindString(1, name)
          // A null logo_url is bound as SQL NULL, which the nullable column 2 in the select
          // mappers expects.
          bindString(2, logo_url)
          bindString(3, football_type)
          bindLong(4, created_at)
          bindLong(5, updated_at)
          bindString(6, state)
        }.await()
    // Notification runs only after await, so listeners re-query after the write is complete.
    notifyQueries(570474002) { emit ->
      emit("TeamTable")
    }
    return result
  }

  /**
   * Upserts one membership row; calling it again for the same key replaces role and both
   * timestamps.
   */
  public suspend fun addUserToTeam(
    user_email: String,
    team_id: String,
    role: String,
    created_at: Long,
    updated_at: Long,
  ): Long {
    val result = driver.execute(-1878960809, """
        |INSERT OR REPLACE INTO UserHasTeamsTable(user_email, team_id, role, created_at, updated_at)
        |VALUES(?,?, ?,?,?)
        """.trimMargin(), 5) {
      bindString(0, user_email)
      bindString(1, team_id)
      bindString(2, role)
      bindLong(3, created_at)
      bindLong(4, updated_at)
    }.await()
    // Listeners of selectAllTeams and selectTeam re-run because both queries register on
    // UserHasTeamsTable.
    notifyQueries(-1878960809) { emit ->
      emit("UserHasTeamsTable")
    }
    return result
  }

  /**
   * A null id is bound as SQL NULL; what the table then stores in id depends on its schema.
   */
  public suspend fun addInvitationToTeam(
    id: Long?,
    user_email: String,
    team_id: String,
    team_name: String,
    created_at: Long,
    updated_at: Long,
  ): Long {
    val result = driver.execute(-1527785563, """
        |INSERT OR REPLACE INTO TeamsHasInvitationsTable(id, user_email, team_id, team_name, created_at, updated_at)
        |VALUES(?,?, ?,?,?,?)
        """.trimMargin(), 6) {
          bindLong(0, id)
          bindString(1, user_email)
          bindString(2, team_id)
          bindString(3, team_name)
          bindLong(4, created_at)
          bindLong(5, updated_at)
        }.await()
    // Only getTeamInvitations listens on this table, so only that query is re-run.
    notifyQueries(-1527785563) { emit ->
      emit("TeamsHasInvitationsTable")
    }
    return result
  }

  /**
   * Soft delete: the row stays and only state becomes 'Bin'. Neither select filters on state, so a
   * binned team still appears in selectAllTeams and selectTeam until hardDelete removes it.
   */
  public suspend fun delete(id: String): Long {
    // `IS` compares like `=` for the non-null string bound here. If no row matches, nothing
    // changes, yet listeners are still notified.
    val result = driver.execute(-1927485864, """
        |UPDATE TeamTable
        |SET state = 'Bin'
        |WHERE id IS ?
        """.trimMargin(), 1) {
          bindString(0, id)
        }.await()
    notifyQueries(-1927485864) { emit ->
      emit("TeamTable")
    }
    return result
  }

  /**
   * Removes the team row itself; this statement does not touch membership or invitation rows,
   * which clearTeamMembers and clearTeamInvitations delete by team_id.
   */
  public suspend fun hardDelete(id: String): Long {
    val result = driver.execute(-1244604253, """
        |DELETE FROM TeamTable
        |WHERE id IS ?
        """.trimMargin(), 1) {
          bindString(0, id)
        }.await()
    // After this, the inner joins in both team selects find no TeamTable row, so any leftover
    // membership rows for this id produce no result rows.
    notifyQueries(-1244604253) { emit ->
      emit("TeamTable")
    }
    return result
  }

  /**
   * Deletes every membership of the team at once; the team then drops out of selectAllTeams for
   * every user, because the subquery finds no team_id for it.
   */
  public suspend fun clearTeamMembers(teamId: String): Long {
    val result = driver.execute(-1600108580, """
        |DELETE FROM UserHasTeamsTable
        |WHERE team_id IS ?
        """.trimMargin(), 1) {
      bindString(0, teamId)
    }.await()
    notifyQueries(-1600108580) { emit ->
      emit("UserHasTeamsTable")
    }
    return result
  }

  /**
   * Both conditions must match, so only the one member's row goes; the team's other rows remain.
   * If that was the user's last membership in the team, the team leaves that user's selectAllTeams
   * result.
   */
  public suspend fun removeTeamMember(teamId: String, userEmail: String): Long {
    val result = driver.execute(742779752, """
        |DELETE FROM UserHasTeamsTable
        |WHERE team_id IS ? AND user_email IS ?
        """.trimMargin(), 2) {
          bindString(0, teamId)
          bindString(1, userEmail)
        }.await()
    notifyQueries(742779752) { emit ->
      emit("UserHasTeamsTable")
    }
    return result
  }

  /**
   * Deletes all invitations for the team in one statement.
   */
  public suspend fun clearTeamInvitations(teamId: String): Long {
    val result = driver.execute(-1836195523, """
        |DELETE FROM TeamsHasInvitationsTable
        |WHERE team_id IS ?
        """.trimMargin(), 1) {
          bindString(0, teamId)
        }.await()
    notifyQueries(-1836195523) { emit ->
      emit("TeamsHasInvitationsTable")
    }
    return result
  }

  /**
   * Matching on team_id as well as id means an id paired with the wrong team deletes nothing.
   */
  public suspend fun deleteInvitation(id: Long, teamId: String): Long {
    val result = driver.execute(1063529489, """
        |DELETE FROM TeamsHasInvitationsTable
        |WHERE id IS ? AND team_id IS ?
        """.trimMargin(), 2) {
          bindLong(0, id)
          bindString(1, teamId)
        }.await()
    notifyQueries(1063529489) { emit ->
      emit("TeamsHasInvitationsTable")
    }
    return result
  }

  /**
   * Stores the fetch marker for one team; passing null for last_fetch or cursor stores NULL, which
   * getLastTeamFetch hands back as null.
   */
  public suspend fun updateLastTeamFetch(
    team_id: String,
    last_fetch: Long?,
    cursor: Long?,
  ): Long {
    // With INSERT OR REPLACE, a conflict on the table's key overwrites both columns rather than
    // adding a row. getLastTeamFetch also reads at most one row per team because of LIMIT 1.
    val result = driver.execute(1334837905, """
        |INSERT OR REPLACE INTO TeamFetchTable(team_id, last_fetch, cursor)
        |VALUES(?,?,?)
        """.trimMargin(), 3) {
          bindString(0, team_id)
          bindLong(1, last_fetch)
          bindLong(2, cursor)
        }.await()
    notifyQueries(1334837905) { emit ->
      emit("TeamFetchTable")
    }
    return result
  }

  /**
   * The listener table list must match every table in the SQL's FROM and JOIN clauses. Otherwise
   * writes to an omitted table would not refresh the query.
   */
  private inner class SelectAllTeamsQuery<out T : Any>(
    public val userEmail: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("TeamTable", "UserHasTeamsTable", "UserTable", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("TeamTable", "UserHasTeamsTable", "UserTable", listener = listener)
    }

    /**
     * The subquery picks the teams userEmail belongs to; the joins then return every member of
     * those teams. For example, if a@x is in T1 with b@x and alone in T2, the query for a@x yields
     * three rows: T1/a@x, T1/b@x and T2/a@x. Inner joins drop members that have no UserTable row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1172684126,
      sql = """
      |SELECT t.id AS t_id, t.name AS t_name, t.logo_url AS t_logo_url, t.football_type AS t_football_type, t.created_at AS t_created_at, t.updated_at AS t_updated_at, t.state AS t_state,
      |    uht.role AS uht_role, uht.created_at AS uht_created_at, uht.updated_at AS uht_updated_at,
      |    u.email AS u_email, u.name AS u_name, u.subscription_type AS u_subscription_type, u.subscription_expire_at AS u_subscription_expire_at, u.created_at AS u_created_at, u.updated_at AS u_updated_at, u.state AS u_state
      |FROM TeamTable AS t
      |INNER JOIN UserHasTeamsTable AS uht ON t.id = uht.team_id
      |INNER JOIN UserTable AS u ON u.email = uht.user_email
      |WHERE t.id IN (
      |    SELECT team_id
      |    FROM UserHasTeamsTable
      |    WHERE user_email = ?
      |)
      |ORDER BY t.created_at DESC
      """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      // The single placeholder is inside the subquery.
      bindString(0, userEmail)
    }

    /**
     * Label used when the query is printed.
     */
    override fun toString(): String = "TeamTable.sq:selectAllTeams"
  }

  /**
   * Same listeners as SelectAllTeamsQuery, since it joins the same three tables.
   */
  private inner class SelectTeamQuery<out T : Any>(
    public val teamId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("TeamTable", "UserHasTeamsTable", "UserTable", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("TeamTable", "UserHasTeamsTable", "UserTable", listener = listener)
    }

    /**
     * Filters by team id instead of by user, so it returns one row per member of the given team. A
     * team with no membership rows yields an empty result even though its TeamTable row exists.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -2124918874,
      sql = """
      |SELECT t.id AS t_id, t.name AS t_name, t.logo_url AS t_logo_url, t.football_type AS t_football_type, t.created_at AS t_created_at, t.updated_at AS t_updated_at, t.state AS t_state,
      |    uht.role AS uht_role, uht.created_at AS uht_created_at, uht.updated_at AS uht_updated_at,
      |    u.email AS u_email, u.name AS u_name, u.subscription_type AS u_subscription_type, u.subscription_expire_at AS u_subscription_expire_at, u.created_at AS u_created_at, u.updated_at AS u_updated_at, u.state AS u_state
      |FROM TeamTable AS t
      |INNER JOIN UserHasTeamsTable AS uht ON t.id = uht.team_id
      |INNER JOIN UserTable AS u ON u.email = uht.user_email
      |WHERE t.id IS ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, teamId)
    }

    override fun toString(): String = "TeamTable.sq:selectTeam"
  }

  /**
   * Reads a single table, so it listens only on TeamsHasInvitationsTable.
   */
  private inner class GetTeamInvitationsQuery<out T : Any>(
    public val teamId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("TeamsHasInvitationsTable", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("TeamsHasInvitationsTable", listener = listener)
    }

    /**
     * There is no ORDER BY, so SQL does not fix the order of the returned invitations.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 794971220,
      sql = """
      |SELECT TeamsHasInvitationsTable.id, TeamsHasInvitationsTable.user_email, TeamsHasInvitationsTable.team_id, TeamsHasInvitationsTable.team_name, TeamsHasInvitationsTable.created_at, TeamsHasInvitationsTable.updated_at FROM TeamsHasInvitationsTable WHERE team_id IS ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, teamId)
    }

    override fun toString(): String = "TeamTable.sq:getTeamInvitations"
  }

  /**
   * Listens on TeamFetchTable, which updateLastTeamFetch notifies.
   */
  private inner class GetLastTeamFetchQuery<out T : Any>(
    public val teamId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("TeamFetchTable", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("TeamFetchTable", listener = listener)
    }

    /**
     * LIMIT 1 caps the result at one row even if several rows share the team_id.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1722366690,
      sql = """
      |SELECT last_fetch, cursor
      |FROM TeamFetchTable
      |WHERE team_id IS ?
      |LIMIT 1
      """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, teamId)
    }

    override fun toString(): String = "TeamTable.sq:getLastTeamFetch"
  }
}
