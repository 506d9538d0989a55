/*
 * Stores the current team id in a key-value Settings store and keeps team rows in a DAO,
 * converting between domain objects and entities on each call. Reads return the DAO's flows mapped
 * to domain objects. Writes convert domain objects to entities first. Enums are stored by their
 * names, and timestamps pass through toEpochMilliseconds on write and toLocalDateTime on read.
 * Updating a member reads the team's first emitted row, rewrites its member list and writes the
 * whole team back.
 */
package com.syvivio.datasource.local.team

import com.syvivio.data.sources.local.TeamLocalDataSource
import com.syvivio.domain.Team
import com.syvivio.domain.extensions.toEpochMilliseconds
import com.syvivio.domain.extensions.toLocalDateTime
import com.syvivio.domain.members.TeamMember
import com.russhwolf.settings.Settings
import com.russhwolf.settings.set
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDateTime
import com.syvivio.datasource.local.user.toBo
import com.syvivio.datasource.local.user.toEntity
import com.syvivio.domain.FootballType
import com.syvivio.domain.State
import com.syvivio.domain.members.TeamMemberInvitation
import com.syvivio.domain.members.TeamMemberRole

internal class TeamLocalDataSourceImpl(
    private val teamDao: TeamDao,
    private val storage: Settings
) : TeamLocalDataSource {
    /**
     * Returns null when nothing is stored under the "currentTeamId" key.
     */
    override fun getCurrentTeamId(): String? {
        return storage.getStringOrNull("currentTeamId")
    }

    override fun setCurrentTeamId(id: String?) {
        // A null id removes the stored key
        storage["currentTeamId"] = id
    }

    /**
     * Each list the DAO flow emits is mapped element by element, so the result emits again
     * whenever the DAO flow does.
     */
    override suspend fun getTeams(userEmail: String): Flow<List<Team>> {
        return teamDao.getTeams(userEmail).map { teams -> teams.map { it.toBo() } }
    }

    override suspend fun getTeam(id: String): Flow<Team?> {
        return teamDao.getTeam(id).map { it?.toBo() }
    }

    override suspend fun updateTeam(team: Team) {
        teamDao.updateTeams(team.toEntity())
    }

    /**
     * The converted array is spread into the same vararg DAO call used for a single team, so the
     * whole list is written in one call.
     */
    override suspend fun updateTeams(teams: List<Team>) {
        val teamEntity = teams.map { it.toEntity() }.toTypedArray()
        teamDao.updateTeams(*teamEntity)
    }

    override suspend fun removeTeam(id: String) {
        teamDao.deleteTeam(id)
    }

    /**
     * This differs from removeTeam only in which DAO method it calls.
     */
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
        // Only the first emitted value is used; if the flow completes empty or emits null, nothing
        // is written.
        val team = teamDao.getTeam(member.teamId).firstOrNull() ?: return
        // Replace the member with the same e-mail, keep the others
        team.copy(members = team.members.map {
            // Matching is by e-mail alone. For example, with members [a, b] and an incoming member
            // with b's e-mail, the list becomes [a, member]. With no match, the unchanged team is
            // still written back.
            if (it.user.email == member.user.email) {
                member.toEntity()
            } else it
        }.toMutableList()).also {
            teamDao.updateTeams(it)
        }
    }

    override suspend fun getTeamLastFetch(teamId: String): LocalDateTime? {
        return teamDao.getTeamLastFetch(teamId)?.toLocalDateTime()
    }

    override suspend fun getTeamSyncCursor(teamId: String): Long? {
        return teamDao.getTeamSyncCursor(teamId)
    }

    /**
     * The date is converted to epoch milliseconds and passed to the DAO in the same call as the
     * cursor, which may be null.
     */
    override suspend fun setTeamLastFetch(teamId: String, date: LocalDateTime, cursor: Long?) {
        teamDao.setTeamLastFetch(teamId, date.toEpochMilliseconds(), cursor)
    }
}

/**
 * The member and invitation lists are copied with toList before mapping, and the results are
 * placed in new mutable lists.
 */
internal fun Team.toEntity(): TeamEntity = TeamEntity(
    id = id,
    name = name,
    logoUrl = logoUrl,
    footballType = footballType.name,
    members = members.toList().map { it.toEntity() }.toMutableList(),
    memberInvitations = memberInvitations.toList().map { it.toEntity() }.toMutableList(),
    createdAt = createdAt.toEpochMilliseconds(),
    updatedAt = updatedAt.toEpochMilliseconds(),
    state = state.name
)

/**
 * FootballType.valueOf throws if the stored name matches no constant, so the stored name must
 * equal a current constant's name.
 */
internal fun TeamEntity.toBo(): Team = Team(
    id = id,
    name = name,
    logoUrl = logoUrl,
    footballType = FootballType.valueOf(footballType),
    members = members.map { it.toBo() },
    memberInvitations = memberInvitations.map { it.toBo() },
    createdAt = createdAt.toLocalDateTime(),
    updatedAt = updatedAt.toLocalDateTime(),
    state = State.fromName(state)
)

/**
 * The stored role must equal a TeamMemberRole constant name, or valueOf throws.
 */
fun TeamMemberEntity.toBo(): TeamMember = TeamMember(
    user = user.toBo(), teamId = teamId, role = TeamMemberRole.valueOf(role),
    createdAt = createdAt.toLocalDateTime(), updatedAt = updatedAt.toLocalDateTime()
)

fun TeamMember.toEntity(): TeamMemberEntity = TeamMemberEntity(
    user = user.toEntity(), teamId = teamId, role = role.name,
    createdAt = createdAt.toEpochMilliseconds(), updatedAt = updatedAt.toEpochMilliseconds()
)

fun TeamMemberInvitation.toEntity(): TeamMemberInvitationEntity = TeamMemberInvitationEntity(
    invitationId = invitationId, teamId = teamId, teamName = teamName, email = email,
    createdAt = createdAt.toEpochMilliseconds(), updatedAt = updatedAt.toEpochMilliseconds()
)

fun TeamMemberInvitationEntity.toBo(): TeamMemberInvitation = TeamMemberInvitation(
    invitationId = invitationId, teamId = teamId, teamName = teamName, email = email,
    createdAt = createdAt.toLocalDateTime(), updatedAt = updatedAt.toLocalDateTime()
)
