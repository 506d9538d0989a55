package com.syvivio.datasource.local.team

import app.cash.sqldelight.async.coroutines.awaitAsList
import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class TeamDao(
  db: Database,
  private val dbDispatcher: CoroutineDispatcher,
) {

  private val queries = db.teamTableQueries
  private val userQueries = db.userTableQueries

  // Invitations are stored separately and attached to each team after the main query.
  fun getTeams(userEmail: String): Flow<List<TeamEntity>> =
    queries.selectAllTeams(userEmail).asFlow().mapToList(dbDispatcher)
      .map { it.selectAllTeamsToEntity().map { t -> t.copy(memberInvitations = queries.getTeamInvitations(t.id).awaitAsList().map { invitation -> invitation.toEntity() }) } }

  suspend fun getTeam(teamId: String): Flow<TeamEntity?> =
    queries.selectTeam(teamId).asFlow().mapToList(dbDispatcher)
      .map { it.toEntity().map { t -> t.copy(memberInvitations = queries.getTeamInvitations(t.id).awaitAsList().map { invitation -> invitation.toEntity() }) }.firstOrNull() }

  suspend fun updateTeams(teams: Array<TeamEntity>) = withContext(dbDispatcher) {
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
        // Members and invitations are cleared and rewritten from the given entity, so anything not
        // present in team is dropped for this team.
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

  /**
   * delete and hardDelete are separate queries; only hardDelete is named as the permanent removal.
   */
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

  suspend fun removeInvitation(teamId: String, invitationId: Long) = withContext(dbDispatcher) {
    // Argument order here is invitationId then teamId, the reverse of this method's parameters.
    queries.deleteInvitation(invitationId, teamId)
  }

  /**
   * Returns null when no fetch time has been recorded for this team.
   */
  suspend fun getTeamLastFetch(teamId: String): Long? = withContext(dbDispatcher) {
    queries.getLastTeamFetch(teamId).awaitAsOneOrNull()?.last_fetch
  }

  suspend fun setTeamLastFetch(teamId: String, date: Long) = withContext(dbDispatcher) {
    queries.updateLastTeamFetch(teamId, date)
  }
}
