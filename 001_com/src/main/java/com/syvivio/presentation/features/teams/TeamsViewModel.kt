/*
 * Backs the teams screen by running team use cases in viewModelScope on Dispatchers.Default,
 * collecting their Answer flows and publishing the results through StateFlows. These StateFlows
 * hold the team list, a just-created team, an info dialog and a rescue flow. Every successful
 * update, rename, removal, leave, transfer or rescue step calls getTeams, which cancels the
 * previous list collection so only one feeds teamsState. Failed renames, removals, leaves and
 * transfers become InfoDialogData whose onDismiss clears the dialog again. Rescue steps instead
 * wait for a single final answer with last() and report progress and errors through rescueState.
 */
package com.syvivio.presentation.features.teams

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvivio.domain.FootballType
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.Entitlements
import com.syvivio.domain.base.PaywallWayOut
import com.syvivio.domain.base.TeamAccess
import com.syvivio.domain.members.TeamMember
import com.syvivio.domain.members.TeamMemberRole
import com.syvivio.presentation.components.InfoDialogData
import com.syvivio.usecases.CreateTeamUseCase
import com.syvivio.usecases.GetTeamsUseCase
import com.syvivio.usecases.RemoveTeamUseCase
import com.syvivio.usecases.RenameTeamUseCase
import com.syvivio.usecases.SetCurrentTeamUseCase
import com.syvivio.usecases.UpdateTeamUseCase
import com.syvivio.usecases.teams.GetTeamMembersUseCase
import com.syvivio.usecases.teams.LeaveTeamUseCase
import com.syvivio.usecases.teams.RemoveMemberUseCase
import com.syvivio.usecases.teams.TransferTeamOwnershipUseCase

import io.ktor.http.HttpStatusCode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.launch

/**
 * Entitlement queries pass straight through to entitlements, and all other work goes through the
 * injected use cases.
 */
class TeamsViewModel(
    private val getTeamsUseCase: GetTeamsUseCase,
    private val createTeamUseCase: CreateTeamUseCase,
    private val updateTeamUseCase: UpdateTeamUseCase,
    private val removeTeamUseCase: RemoveTeamUseCase,
    private val renameTeamUseCase: RenameTeamUseCase,
    private val leaveTeamUseCase: LeaveTeamUseCase,
    private val transferTeamOwnershipUseCase: TransferTeamOwnershipUseCase,
    private val getTeamMembersUseCase: GetTeamMembersUseCase,
    private val removeMemberUseCase: RemoveMemberUseCase,
    private val setCurrentTeamUseCase: SetCurrentTeamUseCase,
    private val entitlements: Entitlements,
) : ViewModel() {

    /** Per-team entitlement access. */
    val teamAccess: StateFlow<Map<String, TeamAccess>> = entitlements.teamAccess

    /** Where a dismissed paywall should take the user. */
    fun wayOutOf(reason: String, teamId: String? = null): PaywallWayOut = entitlements.wayOutOf(reason, teamId)

    /**
     * State of the rescue flow: hand-over candidates plus the progress and outcome of the
     * current resolution step (hand over, delete, leave or clear squad).
     */
    private val _rescueState = MutableStateFlow(RescueState())
    val rescueState: StateFlow<RescueState> = _rescueState.asStateFlow()

    /** Resets the rescue flow to its initial state. */
    fun resetRescue() {
        // Replacing the whole state drops the loaded candidates, the error and done, so the next
        // rescue starts with members null.
        _rescueState.value = RescueState()
    }

    /** Load the team's non-Owner members as hand-over candidates. */
    fun loadHeirCandidates(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            // Each emitted answer overwrites members, so intermediate answers reach the UI too; it
            // goes through mapSuccess with a filter that drops Owner members, and copy keeps the
            // other fields.
            getTeamMembersUseCase(teamId).collect { answer ->
                _rescueState.value = _rescueState.value.copy(
                    members = answer.run { mapSuccess { members ->
                        members.filter { it.role != TeamMemberRole.Owner }
                    } },
                )
            }
        }
    }

    /**
     * Each rescue step waits with last() for the final answer of the use case's flow, ignoring
     * earlier emissions, and rescue decides from that single answer.
     */
    fun rescueHandOver(member: TeamMember) = rescue { transferTeamOwnershipUseCase(member).last() }

    fun rescueDelete(teamId: String) = rescue { removeTeamUseCase(teamId).last() }

    fun rescueLeave(teamId: String) = rescue { leaveTeamUseCase(teamId).last() }

    /** "Clear squad" = remove every non-Owner member, stopping at the first failure. */
    fun rescueClearSquad(teamId: String) = rescue {
        // The member list is fetched again here rather than taken from rescueState.members, so it
        // reflects the server at the moment of clearing.
        val members = getTeamMembersUseCase(teamId).last()
        if (members !is Answer.Success) return@rescue members
        // Removals run one after another; if the third of five fails, the first two stay removed,
        // that failure is returned and the last two are left in place.
        for (member in members.data.filter { it.role != TeamMemberRole.Owner }) {
            val removal = removeMemberUseCase(member).last()
            if (removal !is Answer.Success) return@rescue removal
        }
        // Reached only when every removal succeeded, which includes the case of no non-Owner
        // members at all.
        Answer.Success(Unit)
    }

    private fun rescue(step: suspend () -> Answer<*>) {
        // working is set and the old error cleared synchronously, before the coroutine starts, so
        // the UI can block repeat taps at once.
        _rescueState.value = _rescueState.value.copy(working = true, error = null)
        viewModelScope.launch(Dispatchers.Default) {
            val answer = step()
            if (answer is Answer.Success) {
                // getTeams only starts a new collection and returns, so done may be published
                // before the refreshed list arrives.
                getTeams()
                // A fresh state on success also discards the candidate list, while the failure
                // branch's copy keeps members so the user can try another option.
                _rescueState.value = RescueState(done = true)
            } else {
                _rescueState.value = _rescueState.value.copy(
                    working = false,
                    error = answer.rescueMessage(),
                )
            }
        }
    }

    /** User-facing error text for a failed rescue step. */
    private fun Answer<*>.rescueMessage(): String = when (this) {
        is Answer.Error -> message.ifBlank { GENERIC_RESCUE_ERROR }
        is Answer.NetworkError -> "We couldn't reach the server. Check your connection and try again."
        else -> GENERIC_RESCUE_ERROR
    }

    /**
     * members stays null until loadHeirCandidates emits; done becomes true only through a
     * successful step and goes back to false only through resetRescue.
     */
    data class RescueState(
        val members: Answer<List<TeamMember>>? = null,
        val working: Boolean = false,
        val error: String? = null,
        val done: Boolean = false,
    )

    /**
     * Held so getTeams can cancel the previous teams collection; without that, an older flow could
     * keep writing stale lists into teamsState after a refresh.
     */
    private var currentJob: Job? = null

    /**
     * Starts as Loading, so the UI shows loading until the first collection emits.
     */
    private val _teamsState = MutableStateFlow<Answer<List<Team>>>(Answer.Loading)
    val teamsState: StateFlow<Answer<List<Team>>> = _teamsState.asStateFlow()

    /**
     * null means no creation has run yet or its result was already cleared by clearCreatedTeam.
     */
    private val _createdTeamState = MutableStateFlow<Answer<Team>?>(null)
    val createdTeamState: StateFlow<Answer<Team>?> = _createdTeamState.asStateFlow()

    fun getTeams() {
        currentJob?.cancel()
        // Each emitted answer replaces teamsState as it is, whatever its kind.
        currentJob = viewModelScope.launch(Dispatchers.Default) {
            getTeamsUseCase(
                GetTeamsUseCase.Params(onlyVisible = true)
            ).collect { answer ->
                _teamsState.value = answer
            }
        }
    }

    private companion object {
        /** Fallback rescue error message. */
        const val GENERIC_RESCUE_ERROR = "That didn't work. Please try again."
    }

    /** Default name for a new team: "New Team", or "New Team N" with the first free N from 1. */
    fun createTeamName(): String {
        val base = "New Team"
        // Names come only from a Success list; while loading or after an error the list is empty
        // and "New Team" is returned even if a team already has it. With New Team, New Team 1 and
        // New Team 3 existing, the loop stops at 2 and gives New Team 2.
        val names = (teamsState.value as? Answer.Success)?.data?.map { it.name } ?: emptyList()
        if (base !in names) return base
        var n = 1
        while ("$base $n" in names) n++
        return "$base $n"
    }

    fun createTeam(
        name: String,
        footballType: FootballType,
        includeRoutes: Boolean,
        includeFormations: Boolean,
        includePlays: Boolean,
    ) {
        // Each answer of the creation flow is published into createdTeamState; clearCreatedTeam
        // sets it back to null once the screen has handled it.
        viewModelScope.launch(Dispatchers.Default) {
            createTeamUseCase(
                CreateTeamUseCase.Params(
                    name = name,
                    footballType = footballType,
                    includeRoutes = includeRoutes,
                    includeFormations = includeFormations,
                    includePlays = includePlays
                )
            ).collect { answer ->
                _createdTeamState.value = answer
            }
        }
    }

    fun clearCreatedTeam() {
        _createdTeamState.value = null
    }

    fun updateTeam(team: Team) {
        viewModelScope.launch(Dispatchers.Default) {
            // Only success triggers a list refresh, and failures are not surfaced to the user
            // here.
            updateTeamUseCase(team).collect { answer ->
                if (answer is Answer.Success) getTeams()
            }
        }
    }

    fun renameTeam(teamId: String, name: String) {
        val trimmed = name.trim()
        // A name that is blank after trimming, such as three spaces, returns without calling the
        // use case; otherwise the trimmed text is what gets saved.
        if (trimmed.isBlank()) return
        viewModelScope.launch(Dispatchers.Default) {
            renameTeamUseCase(RenameTeamUseCase.Params(teamId, trimmed)).collect { answer ->
                if (answer is Answer.Success) {
                    getTeams()
                } else if (answer is Answer.Error) {
                    // A blank server message falls back to the fixed rename text.
                    _infoDialogDataState.value = InfoDialogData(
                        body = answer.message.ifBlank { "Failed to rename team. Please try again." },
                        onDismiss = { _infoDialogDataState.value = null }
                    )
                }
            }
        }
    }

    fun removeTeam(teamId: String, onDone: () -> Unit = {}) {
        viewModelScope.launch(Dispatchers.Default) {
            removeTeamUseCase(teamId).collect { answer ->
                if (answer is Answer.Success) {
                    getTeams()
                    // onDone runs inside the Default-dispatcher coroutine, after getTeams has
                    // started the refresh but before its list arrives.
                    onDone()
                } else if (answer is Answer.Error) {
                    _infoDialogDataState.value = InfoDialogData(
                        body = answer.message.ifBlank { "Failed to delete team. Please try again." },
                        onDismiss = { _infoDialogDataState.value = null }
                    )
                }
            }
        }
    }

    fun leaveTeam(teamId: String, onDone: () -> Unit = {}) {
        viewModelScope.launch(Dispatchers.Default) {
            leaveTeamUseCase(teamId).collect { answer ->
                if (answer is Answer.Success) {
                    getTeams()
                    onDone()
                } else if (answer is Answer.Error) {
                    // Only a 403 shows the server's message as it is; every other Error code gets
                    // the fixed text, and answers that are neither Success nor Error show nothing.
                    if (answer.code == HttpStatusCode.Forbidden.value) {
                        _infoDialogDataState.value = InfoDialogData(
                            body = answer.message,
                            onDismiss = { _infoDialogDataState.value = null }
                        )
                    } else {
                        _infoDialogDataState.value = InfoDialogData(
                            body = "Failed to leave team. Please try again.",
                            onDismiss = { _infoDialogDataState.value = null }
                        )
                    }
                }
            }
        }
    }

    fun transferTeamOwnership(member: TeamMember, onDone: () -> Unit = {}) {
        viewModelScope.launch(Dispatchers.Default) {
            transferTeamOwnershipUseCase(member).collect { answer ->
                if (answer is Answer.Success) {
                    getTeams()
                    onDone()
                } else if (answer is Answer.Error) {
                    if (answer.code == HttpStatusCode.Forbidden.value) {
                        _infoDialogDataState.value = InfoDialogData(
                            body = answer.message,
                            onDismiss = { _infoDialogDataState.value = null }
                        )
                    } else {
                        _infoDialogDataState.value = InfoDialogData(
                            body = "Failed to leave team. Please try again.",
                            onDismiss = { _infoDialogDataState.value = null }
                        )
                    }
                }
            }
        }
    }

    fun setCurrentTeam(team: Team) {
        viewModelScope.launch(Dispatchers.Default) {
            // Every answer is collected and discarded, so the outcome of switching the current
            // team is never reported back here.
            setCurrentTeamUseCase(team).collect {}
        }
    }

    /**
     * Declared last but read only from methods and coroutines that run after construction; each
     * dialog's onDismiss resets it to null.
     */
    private val _infoDialogDataState = MutableStateFlow<InfoDialogData?>(null)
    val infoDialogDataState: StateFlow<InfoDialogData?> = _infoDialogDataState.asStateFlow()
}
