/*
 * Adapts the team API to the TeamRemoteDataSource contract and converts its transfer objects to
 * domain objects and back. Each method sends one request inside wrapApiCall, which takes the
 * injected dispatcher and session manager and returns the block's value as an Answer. Incoming
 * DTOs pass through the toBo extensions below, which parse timestamps and rebuild enums from their
 * names. Outgoing teams and members go through toDto, which formats those values back to strings.
 * Nested categories, routes, formations, plays, playbooks, combos and users are converted by toBo
 * and toDto functions from other packages.
 */
package com.syvivio.datasource.remote.teams

import com.syvivio.data.sources.remote.TeamRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.FetchTeam
import com.syvivio.domain.FootballType
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionManager
import com.syvivio.domain.extensions.toFormattedString
import com.syvivio.domain.members.TeamMember
import com.syvivio.domain.members.TeamMemberInvitation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.datetime.LocalDateTime
import com.syvivio.datasource.remote.categories.toBo
import com.syvivio.datasource.remote.combos.toBo
import com.syvivio.datasource.remote.formations.toBo
import com.syvivio.datasource.remote.playbooks.toBo
import com.syvivio.datasource.remote.plays.toBo
import com.syvivio.datasource.remote.routes.toBo
import com.syvivio.datasource.remote.user.toBo
import com.syvivio.datasource.remote.user.toDto
import com.syvivio.domain.State
import com.syvivio.domain.base.TeamAccess
import com.syvivio.domain.extensions.parseToLocalDateTime
import com.syvivio.domain.members.TeamMemberRole

/**
 * The dispatcher defaults to Dispatchers.Default and is passed to every wrapApiCall, so all
 * requests share it.
 */
class TeamRemoteDataSourceImpl(
    private val api: TeamApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : TeamRemoteDataSource {

    override suspend fun getTeams(): Answer<List<Team>> {
        return wrapApiCall(dispatcher, sessionManager) {
            // Each team DTO is converted on its own, so an empty response gives an empty list.
            api.getTeams().map { it.toBo() }
        }
    }

    override suspend fun getTeamAll(
        teamId: String,
        from: LocalDateTime?,
        since: Long?
    ): Answer<FetchTeam> {
        return wrapApiCall(dispatcher, sessionManager) {
            // A null from is passed as null and since is passed unchanged, so the API gets no date
            // filter when from is absent.
            api.getTeamAll(teamId, from?.toFormattedString(), since).toBo()
        }
    }

    override suspend fun createTeam(
        name: String,
        footballType: FootballType,
        includeRoutes: Boolean,
        includeFormations: Boolean,
        includePlays: Boolean
    ): Answer<Team> {
        return wrapApiCall(dispatcher, sessionManager) {
            api.postTeam(name, footballType, includeRoutes, includeFormations, includePlays).toBo()
        }
    }

    override suspend fun updateTeam(team: Team): Answer<Team> {
        return wrapApiCall(dispatcher, sessionManager) {
            api.putTeam(team.toDto()).toBo()
        }
    }

    override suspend fun renameTeam(teamId: String, name: String): Answer<Team> {
        return wrapApiCall(dispatcher, sessionManager) {
            api.patchTeam(teamId, name).toBo()
        }
    }

    override suspend fun removeTeam(teamId: String): Answer<Team> {
        return wrapApiCall(dispatcher, sessionManager) {
            api.deleteTeam(teamId).toBo()
        }
    }

    override suspend fun leaveTeam(teamId: String): Answer<Unit> {
        return wrapApiCall(dispatcher, sessionManager) {
            // The API result is returned directly as the Answer value.
            api.leaveTeam(teamId)
        }
    }

    override suspend fun getMembers(teamId: String): Answer<List<TeamMember>> {
        return wrapApiCall(dispatcher, sessionManager) {
            api.getMembers(teamId).map { it.toBo() }
        }
    }

    override suspend fun invitePlayer(teamId: String, email: String): Answer<TeamMemberInvitation> {
        return wrapApiCall(dispatcher, sessionManager) {
            api.postInvitations(teamId, email).toBo()
        }
    }


    override suspend fun cancelInvitation(teamId: String, invitationId: Long): Answer<Unit> {
        return wrapApiCall(dispatcher, sessionManager) {
            api.deleteInvitations(teamId, invitationId)
        }
    }

    override suspend fun acceptInvitation(teamId: String, invitationId: Long): Answer<Unit> {
        return wrapApiCall(dispatcher, sessionManager) {
            api.postAcceptInvitation(teamId, invitationId)
        }
    }

    override suspend fun updateMemberRole(member: TeamMember): Answer<TeamMember> {
        return wrapApiCall(dispatcher, sessionManager) {
            api.patchMemberRole(member.toDto()).toBo()
        }
    }

    override suspend fun transferOwnership(member: TeamMember): Answer<List<TeamMember>> {
        return wrapApiCall(dispatcher, sessionManager) {
            // The API returns a list of members rather than a single one, and each entry is
            // converted separately.
            api.transferOwnership(member.toDto()).map { it.toBo() }
        }
    }

    override suspend fun removeMember(member: TeamMember): Answer<Unit> {
        return wrapApiCall(dispatcher, sessionManager) {
            // The member is identified only by team id and user email; the role and timestamps are
            // not sent.
            api.deleteMember(member.teamId, member.user.email)
        }
    }

}

/**
 * Null nested lists stay null instead of becoming empty. The coaching message and reason are
 * filled only when access exists and isLimited is true. For example, an access with isLimited
 * false gives null for both fields, just as a missing access does.
 */
fun FetchTeamDto.toBo() = this.run {
    FetchTeam(
        team = team.toBo(),
        categories = categories?.map { it.toBo() },
        routes = routes?.map { it.toBo() },
        formations = formations?.map { it.toBo() },
        plays = plays?.map { it.toBo() },
        playbooks = playbooks?.map { it.toBo() },
        combos = combos?.map { it.toBo() },
        lastFetchTime = lastFetchTime.parseToLocalDateTime(),
        cursor = cursor,
        coachingLimitedMessage = access?.takeIf { it.isLimited }?.message,
        coachingLimitedReason = access?.takeIf { it.isLimited }?.reason,
    )
}

/**
 * FootballType.valueOf throws IllegalArgumentException when the string is not an exact constant
 * name. A null access becomes a null TeamAccess built by TeamAccess.of.
 */
fun TeamDto.toBo() = this.run {
    Team(
        id = id,
        name = name,
        logoUrl = logoUrl,
        footballType = FootballType.valueOf(footballType),
        createdAt = createdAt.parseToLocalDateTime(),
        updatedAt = updatedAt.parseToLocalDateTime(),
        state = State.fromName(state),
        members = members.map { it.toBo() },
        memberInvitations = memberInvitations.map { it.toBo() },
        access = access?.let { TeamAccess.of(it.level, it.reason, it.message) },
    )
}

/**
 * Reverses TeamDto.toBo for every field except access, which is not set here. Enums are written
 * with .name, so they match the valueOf calls in toBo.
 */
fun Team.toDto() = this.run {
    TeamDto(
        id = id,
        name = name,
        logoUrl = logoUrl,
        footballType = footballType.name,
        createdAt = createdAt.toFormattedString(),
        updatedAt = updatedAt.toFormattedString(),
        state = state.name,
        members = members.map { it.toDto() },
        memberInvitations = memberInvitations.map { it.toDto() }
    )
}

/**
 * TeamMemberRole.valueOf throws on a role string that is not an exact constant name. Both
 * timestamps go through the same parser as team dates.
 */
fun TeamMemberDto.toBo() = this.run {
    TeamMember(
        user = user.toBo(),
        teamId = teamId,
        role = TeamMemberRole.valueOf(role),
        createdAt = createdAt.parseToLocalDateTime(),
        updatedAt = updatedAt.parseToLocalDateTime(),
    )
}

/**
 * The DTO's id becomes invitationId; TeamMemberInvitation.toDto maps it back.
 */
fun TeamMemberInvitationDto.toBo() = this.run {
    TeamMemberInvitation(
        invitationId = id,
        teamId = teamId,
        teamName = teamName,
        email = email,
        createdAt = createdAt.parseToLocalDateTime(),
        updatedAt = updatedAt.parseToLocalDateTime(),
    )
}

/**
 * Writes the role with .name, so TeamMemberDto.toBo can read it back with valueOf.
 */
fun TeamMember.toDto() = this.run {
    TeamMemberDto(
        user = user.toDto(),
        teamId = teamId,
        role = role.name,
        createdAt = createdAt.toFormattedString(),
        updatedAt = updatedAt.toFormattedString()
    )
}

/**
 * Renames invitationId back to id, the reverse of TeamMemberInvitationDto.toBo.
 */
fun TeamMemberInvitation.toDto() = this.run {
    TeamMemberInvitationDto(
        id = invitationId,
        teamId = teamId,
        teamName = teamName,
        email = email,
        createdAt = createdAt.toFormattedString(),
        updatedAt = updatedAt.toFormattedString()
    )
}
