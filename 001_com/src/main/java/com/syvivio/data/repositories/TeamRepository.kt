/*
 * Keeps the local team store in step with the team server: calls that change a team go to the
 * remote source first, and their results are written locally only when the answer is a Success.
 * Reads come from local flows filtered by the user email stored in userLocal. The fetch methods
 * request a team's content using the last stored fetch time. They write the team, categories,
 * routes, formations, plays, playbooks and combos locally, then store the new fetch time. Listing
 * teams publishes each team's access state to entitlements, and fetching one team passes its
 * coaching limits to entitlements and the session manager.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.CategoryLocalDataSource
import com.syvivio.data.sources.local.ComboLocalDataSource
import com.syvivio.data.sources.local.FormationLocalDataSource
import com.syvivio.data.sources.local.PlayBookLocalDataSource
import com.syvivio.data.sources.local.PlayLocalDataSource
import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.data.sources.local.TeamLocalDataSource
import com.syvivio.data.sources.local.UserLocalDataSource
import com.syvivio.data.sources.remote.TeamRemoteDataSource
import com.syvivio.domain.FetchTeam
import com.syvivio.domain.FootballType
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.Answer.Error
import com.syvivio.domain.base.Answer.Loading.asSuccess
import com.syvivio.domain.base.Answer.Loading.transform
import com.syvivio.domain.base.Answer.Success
import com.syvivio.domain.base.Entitlements
import com.syvivio.domain.base.SessionManager
import com.syvivio.domain.members.TeamMember
import com.syvivio.domain.members.TeamMemberInvitation
import com.syvivio.domain.members.TeamMemberRole
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

class TeamRepository(
    private val local: TeamLocalDataSource,
    private val userLocal: UserLocalDataSource,
    private val remote: TeamRemoteDataSource,
    private val categoryLocal: CategoryLocalDataSource,
    private val routeLocal: RouteLocalDataSource,
    private val formationLocal: FormationLocalDataSource,
    private val playLocal: PlayLocalDataSource,
    private val playBookLocal: PlayBookLocalDataSource,
    private val comboLocal: ComboLocalDataSource,
    private val sessionManager: SessionManager,
    private val entitlements: Entitlements,
) {

    /**
     * Null clears the selection. A non-null team becomes current only when a user email is stored
     * and the team gives that user a role. Otherwise the method returns without touching the
     * stored id, so the previous selection stays.
     */
    fun setCurrentTeam(team: Team?) {
        if (team == null) {
            local.currentTeamId = null
        } else {
            val userEmail = userLocal.userMail ?: return
            team.getUserRole(userEmail) ?: return
            local.currentTeamId = team.id
        }
    }

    fun getCurrentTeamId(): String? {
        return local.currentTeamId
    }

    suspend fun getCurrentTeam(): Answer<Team> {
        // Each missing piece returns NO_CURRENT_TEAM: no stored id, no user email, or a team flow
        // that ends without emitting.
        val teamId = local.currentTeamId ?: return NO_CURRENT_TEAM
        val userEmail = userLocal.userMail ?: return NO_CURRENT_TEAM
        val teamAnswer = getTeam(teamId).firstOrNull() ?: return NO_CURRENT_TEAM
        // When the stored team no longer gives the user a role, the stale id is cleared so later
        // calls fail at the first check. Error answers, such as the 404 from getTeam, are returned
        // unchanged.
        if (teamAnswer is Answer.Success && teamAnswer.data.getUserRole(userEmail) == null) {
            local.currentTeamId = null
            return NO_CURRENT_TEAM
        }
        return teamAnswer
    }

    /**
     * Nothing happens without a stored email or when the remote call fails, so the local list
     * stays as it was. The email is only checked, not used.
     */
    suspend fun getTeams() {
        val userEmail = userLocal.userMail ?: return
        val answer = remote.getTeams()
        if (answer !is Success) return
        publishAccess(answer.data)
        local.updateTeams(answer.data)
    }

    // Publishes the access state of every listed team to the entitlements
    private fun publishAccess(teams: List<Team>) {
        // Teams whose access is null are left out of the map. For example, team A with access and
        // team B without give a map holding only A's id.
        entitlements.onTeamsListed(
            teams.mapNotNull { team -> team.access?.let { team.id to it } }.toMap()
        )
    }

    /**
     * Get teams list + Update data for each team
     */
    suspend fun fetchTeamsWithAll() {

        val userEmail = userLocal.userMail ?: return

        val getTeamsAnswer = remote.getTeams()

        if (getTeamsAnswer !is Success) return

        publishAccess(getTeamsAnswer.data)

        // Read once; if the flow ends without emitting, no local team is removed.
        val localTeams = local.getTeams(userEmail).firstOrNull()

        localTeams?.forEach { team ->

            // Удаляем локальные команды, которых нет на сервере
            if (!getTeamsAnswer.data.any { it.id == team.id })
                local.hardRemoveTeam(team.id)
        }

        getTeamsAnswer.data.forEach { team ->

            // Teams with denied access are skipped
            if (team.access?.isDenied == true) return@forEach

            // The stored time lets the server send only what changed since then.
            val lastFetchTime = local.getTeamLastFetch(team.id)
            val answer = remote.getTeamAll(team.id, lastFetchTime)

            // A failed fetch is skipped silently. Its fetch time is not advanced, so the next call
            // retries that team from the same point.
            if (answer is Success) {

                local.updateTeam(answer.data.team)

                // A null content list means nothing is written for that kind.
                answer.data.categories?.forEach {
                    categoryLocal.updateCategory(it)
                }

                answer.data.routes?.forEach {
                    routeLocal.updateRoute(it)
                }

                answer.data.formations?.forEach {
                    formationLocal.updateFormation(it)
                }

                answer.data.plays?.forEach {
                    playLocal.updatePlay(it)
                }

                answer.data.playbooks?.forEach {
                    playBookLocal.updatePlayBook(it)
                }

                answer.data.combos?.forEach {
                    comboLocal.updateCombo(it)
                }

                // Stored last, so if any write above throws, the old time remains and the same
                // content is fetched again.
                local.setTeamLastFetch(team.id, answer.data.lastFetchTime)
            }
        }
    }

    // Получить всю информацию о команде с сервера

    suspend fun fetchTeamWithAll(teamId: String): Answer<FetchTeam> {
        // The same incremental fetch as in fetchTeamsWithAll, for one team and without the access
        // check. A failed answer is returned before anything is written locally.
        val lastFetchTime = local.getTeamLastFetch(teamId)

        val answer = remote.getTeamAll(teamId, lastFetchTime)

        if (answer !is Success) return answer

        local.updateTeam(answer.data.team)

        answer.data.categories?.forEach {
            categoryLocal.updateCategory(it)
        }

        answer.data.routes?.forEach {
            routeLocal.updateRoute(it)
        }

        answer.data.formations?.forEach {
            formationLocal.updateFormation(it)
        }

        answer.data.plays?.forEach {
            playLocal.updatePlay(it)
        }

        answer.data.playbooks?.forEach {
            playBookLocal.updatePlayBook(it)
        }

        answer.data.combos?.forEach {
            comboLocal.updateCombo(it)
        }

        // onTeamOpened is called even when message and reason are both null, while the session
        // manager below hears only of a non-null message.
        local.setTeamLastFetch(teamId, answer.data.lastFetchTime)
        // Pass the team's coaching limits on to the entitlements
        entitlements.onTeamOpened(
            teamId,
            answer.data.coachingLimitedMessage,
            answer.data.coachingLimitedReason,
        )
        // Notify the session when coaching is limited for this team
        answer.data.coachingLimitedMessage?.let {
            sessionManager.onCoachingLimited(teamId, it)
        }

        return answer
    }

    suspend fun getTeams(userEmail: String): Flow<List<Team>> {
        val teams = local.getTeams(userEmail)
        // A stored team that gives this email no role is hidden from every emission of the flow.
        return teams.map { list -> list.filter { it.getUserRole(userEmail) != null } }
    }

    suspend fun getTeam(teamId: String): Flow<Answer<Team>> {
        val teams = local.getTeam(teamId)
        // A null emission, meaning the team is not stored locally, becomes a 404 Error instead of
        // ending the flow.
        return teams.map { team -> team?.asSuccess() ?: Error(404, "Team not found") }
    }

    suspend fun createTeam(
        name: String,
        footballType: FootballType,
        includeRoutes: Boolean,
        includeFormations: Boolean,
        includePlays: Boolean,
    ): Answer<Team> {
        // The created team is cached only on success; a failed answer leaves local data untouched.
        val answer = remote.createTeam(
            name, footballType, includeRoutes, includeFormations, includePlays,
        )

        if (answer is Success) {
            local.updateTeam(answer.data)
        }
        return answer
    }

    suspend fun updateTeam(team: Team): Answer<Team> {
        val answer = remote.updateTeam(team)
        if (answer is Success) {
            local.updateTeam(answer.data)
        }
        return answer
    }

    /**
     * Stores the team locally without a remote update.
     */
    suspend fun cacheTeam(team: Team) {
        local.updateTeam(team)
    }

    suspend fun renameTeam(teamId: String, name: String): Answer<Team> {
        val answer = remote.renameTeam(teamId, name)

        if (answer is Success) {
            local.updateTeam(answer.data)
        }
        return answer
    }

    suspend fun clearTeamMembers(teamId: String) {
        // Local only; the server is not called.
        local.clearTeamMembers(teamId)
    }

    suspend fun removeTeam(teamId: String): Answer<Team> {
        val answer = remote.removeTeam(teamId)

        if (answer is Success) {
            local.hardRemoveTeam(teamId)
        }
        return answer
    }

    /**
     * Leaves the team; on success the team is removed from the local database.
     */
    suspend fun leaveTeam(teamId: String): Answer<Unit> {
        val answer = remote.leaveTeam(teamId)

        if (answer is Success) {
            local.hardRemoveTeam(teamId)
        }
        return answer
    }

    suspend fun hardRemoveTeam(teamId: String): Answer<Unit> {
        // Local-only removal with no server call; the Unit result is wrapped as Success.
        return local.hardRemoveTeam(teamId).asSuccess()
    }

    suspend fun invitePlayer(teamId: String, email: String): Answer<TeamMemberInvitation> {

        // The cached team is read before the remote call so the new invitation can be appended to
        // it. If no team is cached, the invitation is still returned but not stored.
        val oldTeam = local.getTeam(teamId).firstOrNull()

        val answer = remote.invitePlayer(teamId, email)

        if (answer is Success && oldTeam != null) {
            // The invitations are copied into a new list, so the old team object's list is not
            // modified.
            val newTeam = oldTeam.copy(memberInvitations = oldTeam.memberInvitations.toMutableList().apply { add(answer.data) })
            local.updateTeam(newTeam)
        }
        return answer
    }

    suspend fun cancelInvitation(teamId: String, invitationId: Long): Answer<Unit> {
        val answer = remote.cancelInvitation(teamId, invitationId)
        if (answer is Success) {
            local.removeInvitation(teamId, invitationId)
        }
        return answer
    }

    suspend fun acceptInvitation(teamId: String, invitationId: Long): Answer<Unit> {
        val answer = remote.acceptInvitation(teamId, invitationId)
        if (answer !is Success) return answer
        // Drop the accepted invitation locally and refresh the team list
        local.removeInvitation(teamId, invitationId)
        // This makes a second remote call whose failure is ignored; the accept answer is still
        // returned as a Success.
        getTeams()
        return answer
    }

    /**
     * Members come straight from the server and are not cached here.
     */
    suspend fun getMembers(teamId: String) = remote.getMembers(teamId)

    suspend fun updateMemberRole(teamMember: TeamMember): Answer<TeamMember> {
        val answer = remote.updateMemberRole(teamMember)
        if (answer is Success) {
            local.updateTeamMember(answer.data)
        }
        return answer
    }

    /**
     * Transfers ownership and caches every membership the server returns.
     */
    suspend fun transferOwnership(teamMember: TeamMember): Answer<List<TeamMember>> {
        val answer = remote.transferOwnership(teamMember)
        if (answer !is Success) return answer
        answer.data.forEach { local.updateTeamMember(it) }
        return answer
    }

    suspend fun removeMember(teamMember: TeamMember): Answer<Unit> {
        val answer = remote.removeMember(teamMember)
        if (answer is Success) {
            // The local row is removed by team id and the member's email.
            local.removeTeamMember(teamMember.teamId, teamMember.user.email)
        }
        return answer
    }

    suspend fun getMyRole(teamId: String): Answer<TeamMemberRole> {
        // A missing user email gives a 404 "User not found". A cached team that gives the user no
        // role gives the same error. A team flow that ends without emitting gives a 404 "Team not
        // found".
        val userMail = userLocal.userMail ?: return Error(404, "User not found")

        val result = getTeam(teamId).firstOrNull()?.let { answer ->
            answer.transform { team ->
                team.getUserRole(userMail)?.asSuccess() ?: Error(404, "User not found")
            }
        }
        return result ?: Error(404, "Team not found")
    }

    /**
     * One shared instance, so every no-current-team path returns the same Error object.
     */
    private companion object {
        // Returned when there is no usable current team
        val NO_CURRENT_TEAM = Error(404, "Current team not found")
    }
}
