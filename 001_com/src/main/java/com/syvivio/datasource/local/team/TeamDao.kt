/*
 * Turns rows from the team queries into TeamEntity objects and writes those objects back to the
 * database. Query rows repeat the team columns once per member, so the two grouping functions fold
 * them into one entity per team. TeamDao then attaches invitation rows read from a separate query.
 * Reads are flows that emit again when the underlying tables change, and writes run on the
 * database dispatcher. updateTeams replaces a team's members and invitations inside one
 * transaction per team, and the last-fetch helpers keep a per-team time and cursor.
 */
package com.syvivio.datasource.local.team

import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import com.syvivio.SelectAllTeams
import com.syvivio.SelectTeam
import com.syvivio.datasource.local.user.UserEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import migrations.TeamsHasInvitationsTable

/**
 * Arguments are positional, so their order must match the TeamMemberInvitationEntity constructor.
 */
fun TeamsHasInvitationsTable.toEntity(): TeamMemberInvitationEntity {
    return TeamMemberInvitationEntity(this.id, this.team_id, this.team_name, this.user_email, this.created_at, this.updated_at)
}

// Each row holds one team member; rows are grouped into one entity per team id.
fun List<SelectTeam>.toEntity(): List<TeamEntity> {
    // mutableMapOf keeps insertion order, so teams come out in the order their first row appears:
    // rows (A,u1),(A,u2),(B,u3) give [A with u1,u2, B with u3]. Team fields come from each team's
    // first row, and memberInvitations stays empty for the caller to fill.
    val teams = mutableMapOf<String, TeamEntity>()
    this.forEach { selectTeam ->
        if (teams.containsKey(selectTeam.t_id).not()) {
            teams[selectTeam.t_id] = TeamEntity(
                id = selectTeam.t_id,
                name = selectTeam.t_name,
                logoUrl = selectTeam.t_logo_url,
                footballType = selectTeam.t_football_type,
                members = mutableListOf(),
                memberInvitations = listOf(),
                createdAt = selectTeam.t_created_at,
                updatedAt = selectTeam.t_updated_at,
                state = selectTeam.t_state
            )
        }
        // The entry always exists here because it was inserted just above, and members must be
        // mutable for this add to work.
        teams[selectTeam.t_id]?.members?.add(
            TeamMemberEntity(
                user = UserEntity(
                    email = selectTeam.u_email,
                    name = selectTeam.u_name,
                    subscriptionType = selectTeam.u_subscription_type,
                    subscriptionExpireAt = selectTeam.u_subscription_expire_at,
                    createdAt = selectTeam.u_created_at,
                    updatedAt = selectTeam.u_updated_at,
                    state = selectTeam.u_state
                ),
                teamId = selectTeam.t_id,
                role = selectTeam.uht_role,
                createdAt = selectTeam.uht_created_at,
                updatedAt = selectTeam.uht_updated_at
            )
        )
    }
    return teams.values.toList()
}

/**
 * Same grouping as the SelectTeam version, for the row type returned by the all-teams query.
 */
fun List<SelectAllTeams>.selectAllTeamsToEntity(): List<TeamEntity> {
    val teams = mutableMapOf<String, TeamEntity>()
    this.forEach { selectTeam ->
        if (teams.containsKey(selectTeam.t_id).not()) {
            teams[selectTeam.t_id] = TeamEntity(
                id = selectTeam.t_id,
                name = selectTeam.t_name,
                logoUrl = selectTeam.t_logo_url,
                footballType = selectTeam.t_football_type,
                members = mutableListOf(),
                memberInvitations = listOf(),
                createdAt = selectTeam.t_created_at,
                updatedAt = selectTeam.t_updated_at,
                state = selectTeam.t_state
            )
        }
        teams[selectTeam.t_id]?.members?.add(
            TeamMemberEntity(
                user = UserEntity(
                    email = selectTeam.u_email,
                    name = selectTeam.u_name,
                    subscriptionType = selectTeam.u_subscription_type,
                    subscriptionExpireAt = selectTeam.u_subscription_expire_at,
                    createdAt = selectTeam.u_created_at,
                    updatedAt = selectTeam.u_updated_at,
                    state = selectTeam.u_state
                ),
                teamId = selectTeam.t_id,
                role = selectTeam.uht_role,
                createdAt = selectTeam.uht_created_at,
                updatedAt = selectTeam.uht_updated_at
            )
        )
    }
    return teams.values.toList()
}

/**
 * Every write and one-shot read switches to dbDispatcher through withContext, so callers may
 * invoke them from any coroutine context.
 */
class TeamDao(
  db: Database,
  private val dbDispatcher: CoroutineDispatcher,
) {

  private val queries = db.teamTableQueries
  /**
   * Used only by updateTeams to upsert member users before linking them to a team.
   */
  private val userQueries = db.userTableQueries

  // Invitations are stored separately and attached to each team after the main query.
  fun getTeams(userEmail: String): Flow<List<TeamEntity>> =
    queries.selectAllTeams(userEmail).asFlow().mapToList(dbDispatcher)
      .map { it.selectAllTeamsToEntity().map { t -> t.copy(memberInvitations = queries.getTeamInvitations(t.id).awaitAsList().map { invitation -> invitation.toEntity() }) } }

  // The team follows its invitation rows too, so removing one shows at once.
  suspend fun getTeam(teamId: String): Flow<TeamEntity?> =
    combine(queries.selectTeam(teamId).asFlow().mapToList(dbDispatcher), queries.getTeamInvitations(teamId).asFlow().mapToList(dbDispatcher)) { rows, invitations ->
      rows.toEntity().map { t -> t.copy(memberInvitations = invitations.map { invitation -> invitation.toEntity() }) }.firstOrNull()
    }

  /**
   * Each team gets its own transaction, so if one team fails, its writes roll back while teams
   * written before it stay saved.
   */
  suspend fun updateTeams(vararg teams: TeamEntity) = withContext(dbDispatcher) {
    teams.forEach { team ->
      queries.transaction {
        queries.insertOrUpdate(
          team.id,
          team.name,
          team.logoUrl,
          team.footballType,
          team.createdAt,
          team.updatedAt,
          team.state
        )
        // Clearing before re-inserting makes the stored members and invitations match the entity
        // exactly: anyone absent from its lists is removed, and an empty list leaves the team with
        // none.
        queries.clearTeamMembers(team.id)
        queries.clearTeamInvitations(team.id)
        team.members.forEach { member ->
          userQueries.insertOrUpdate(
            member.user.email,
            member.user.name,
            member.user.subscriptionType,
            member.user.subscriptionExpireAt,
            member.user.createdAt,
            member.user.updatedAt,
            member.user.state
          )
          // The user row is upserted just before, so the link row refers to a stored user.
          queries.addUserToTeam(
            member.user.email,
            team.id,
            member.role,
            member.createdAt,
            member.updatedAt
          )
        }
        team.memberInvitations.forEach { invitation ->
          queries.addInvitationToTeam(
            invitation.invitationId,
            invitation.email,
            invitation.teamId,
            invitation.teamName,
            invitation.createdAt,
            invitation.updatedAt
          )
        }
      }
    }
  }

  suspend fun deleteTeam(teamId: String) = withContext(dbDispatcher) {
    queries.delete(teamId)
  }

  suspend fun hardDeleteTeam(teamId: String) = withContext(dbDispatcher) {
    queries.hardDelete(teamId)
  }

  suspend fun clearTeamMembers(teamId: String) = withContext(dbDispatcher) {
    queries.clearTeamMembers(teamId)
  }

  suspend fun removeTeamMember(teamId: String, memberId: String) = withContext(dbDispatcher) {
    queries.removeTeamMember(teamId, memberId)
  }

  /**
   * deleteInvitation takes the invitation id first, the reverse of this method's parameter order.
   */
  suspend fun removeInvitation(teamId: String, invitationId: Long) = withContext(dbDispatcher) {
    queries.deleteInvitation(invitationId, teamId)
  }

  /**
   * Returns null when no fetch row is stored for the team.
   */
  suspend fun getTeamLastFetch(teamId: String): Long? = withContext(dbDispatcher) {
    queries.getLastTeamFetch(teamId).awaitAsOneOrNull()?.last_fetch
  }

  /**
   * Reads the same row as getTeamLastFetch; null means either no row or a row saved without a
   * cursor.
   */
  suspend fun getTeamSyncCursor(teamId: String) = withContext(dbDispatcher) {
    queries.getLastTeamFetch(teamId).awaitAsOneOrNull()?.cursor
  }

  suspend fun setTeamLastFetch(teamId: String, date: Long, cursor: Long?) = withContext(dbDispatcher) {
    queries.updateLastTeamFetch(teamId, date, cursor)
  }
}
