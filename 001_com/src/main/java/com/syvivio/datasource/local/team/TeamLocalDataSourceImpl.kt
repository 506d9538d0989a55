/*
 * Adapts a team DAO and a key-value settings store to the TeamLocalDataSource interface. Reads map
 * DAO entities to domain objects with toBo, and writes map domain objects back with toEntity. The
 * current team id is kept only in settings under one key, apart from the DAO. A member update
 * reads the team once, swaps that member, and writes the whole team back.
 */
package com.syvivio.datasource.local.team

import com.syvivio.data.sources.local.TeamLocalDataSource
import com.syvivio.domain.Team
import com.syvivio.domain.extensions.toEpochMilliseconds
import com.syvivio.domain.extensions.toLocalDateTime
import com.syvivio.domain.members.TeamMember
import com.russhwolf.settings.Settings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDateTime

class TeamLocalDataSourceImpl(
    private val teamDao: TeamDao,
    private val storage: Settings,
) : TeamLocalDataSource {
    override fun getCurrentTeamId(): String? {
        return storage.getStringOrNull("currentTeamId")
    }

    override fun setCurrentTeamId(id: String?) {
        // A null id removes the key, so getCurrentTeamId then returns null rather than a stale id.
        id?.let { storage.putString("currentTeamId", it) } ?: storage.remove("currentTeamId")
    }

    override suspend fun getTeams(userEmail: String): Flow<List<Team>> {
        return teamDao.getTeams(userEmail).map { entities ->
            entities.map(TeamEntity::toBo)
        }
    }

    override suspend fun getTeam(id: String): Flow<Team?> {
        return teamDao.getTeam(id).map { it?.toBo() }
    }

    override suspend fun updateTeam(team: Team) {
        teamDao.updateTeams(team.toEntity())
    }

    override suspend fun updateTeams(teams: List<Team>) {
        // All teams go to the DAO in one vararg call; an empty list passes no arguments.
        teamDao.updateTeams(*teams.map { it.toEntity() }.toTypedArray())
    }

    override suspend fun removeTeam(id: String) {
        teamDao.deleteTeam(id)
    }

    override suspend fun hardRemoveTeam(id: String) {
        teamDao.hardDeleteTeam(id)
    }

    override suspend fun clearTeamMembers(id: String) {
        teamDao.clearTeamMembers(id)
    }

    override suspend fun removeTeamMember(teamId: String, memberId: String) {
        teamDao.removeTeamMember(teamId, memberId)
    }

    override suspend fun removeInvitation(teamId: String, invitationId: Long) {
        teamDao.removeInvitation(teamId, invitationId)
    }

    override suspend fun updateTeamMember(member: TeamMember) {
        // Only the first emission is used, and a missing team means nothing is written. Every
        // member with the same e-mail is replaced, and with no match the team is rewritten
        // unchanged.
        teamDao.getTeam(member.teamId).firstOrNull()?.let { team ->
            // Members are matched by the e-mail of their user
            team.members.map { currentMember ->
                if (currentMember.user.email == member.user.email) member.toEntity()
                else currentMember
            }.let { entities ->
                teamDao.updateTeams(team.copy(members = entities.toMutableList()))
            }
        }
    }

    override suspend fun getTeamLastFetch(teamId: String): LocalDateTime? {
        // Stored as epoch milliseconds and converted back here; null when never set.
        return teamDao.getTeamLastFetch(teamId)?.toLocalDateTime()
    }

    override suspend fun setTeamLastFetch(teamId: String, date: LocalDateTime) {
        teamDao.setTeamLastFetch(teamId, date.toEpochMilliseconds())
    }
}
