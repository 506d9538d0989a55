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

/**
 * Every method routes its API call through wrapApiCall with the same dispatcher and session
 * manager. The dispatcher defaults to Dispatchers.Default and can be replaced through the
 * constructor.
 */
class TeamRemoteDataSourceImpl(
    private val api: TeamApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : TeamRemoteDataSource {

    override suspend fun getTeams(): Answer<List<Team>> {
        return wrapApiCall(dispatcher, sessionManager) {
            api.getTeams().map { it.toBo() }
        }
    }

    override suspend fun getTeamAll(
        teamId: String,
        from: LocalDateTime?,
        since: Long?
    ): Answer<FetchTeam> {
        return wrapApiCall(dispatcher, sessionManager) {
            // A null from stays null through the safe call and reaches the API as null; otherwise
            // it is sent as the string from toFormattedString. The since value is passed
            // unchanged.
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
            // The API result here is returned as it is, without a toBo mapping, matching the
            // Answer<Unit> return type.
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
            // Transferring ownership answers with a list of members, not a single member, so
            // callers receive every member the server returns in one result.
            api.transferOwnership(member.toDto()).map { it.toBo() }
        }
    }

    override suspend fun removeMember(member: TeamMember): Answer<Unit> {
        return wrapApiCall(dispatcher, sessionManager) {
            // The member is identified to the server by team id and email only, so any other
            // fields of the passed member, including role, do not affect which member is removed.
            api.deleteMember(member.teamId, member.user.email)
        }
    }

}
