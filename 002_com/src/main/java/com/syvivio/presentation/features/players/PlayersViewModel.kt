/*
 * Backs a team roster screen by exposing StateFlows for the team, the current user, an invitation
 * result, a dialog model and an exit flag. Each public action launches a coroutine on
 * Dispatchers.Default that collects a use case's flow of Answer values and writes them into one of
 * those flows. Role change, removal, ownership transfer and invitation cancel all report Loading,
 * Success and Error through the single infoDialogDataState, so whichever of them emits last
 * decides the dialog. invitePlayer reads teamState, so the team must have loaded before it can
 * send anything. leaveTeam reports success through exitTeamState, which stays true until
 * clearExitState resets it.
 */
package com.syvivio.presentation.features.players

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvivio.domain.Team
import com.syvivio.domain.User
import com.syvivio.domain.base.Answer
import com.syvivio.domain.members.TeamMember
import com.syvivio.domain.members.TeamMemberInvitation
import com.syvivio.presentation.components.InfoDialogData
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.teams.CancelInvitationUseCase
import com.syvivio.usecases.teams.ChangeMemberRoleUseCase
import com.syvivio.usecases.teams.InvitePlayerUseCase
import com.syvivio.usecases.teams.LeaveTeamUseCase
import com.syvivio.usecases.teams.RemoveMemberUseCase
import com.syvivio.usecases.teams.TransferTeamOwnershipUseCase
import com.syvivio.usecases.users.GetMeUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class PlayersViewModel(
    private val fetchTeamAllUseCase: FetchTeamAllUseCase,
    private val getTeamUseCase: GetTeamUseCase,
    private val getMeUseCase: GetMeUseCase,
    private val invitePlayerUseCase: InvitePlayerUseCase,
    private val cancelInvitationUseCase: CancelInvitationUseCase,
    private val changeMemberRoleUseCase: ChangeMemberRoleUseCase,
    private val removeMemberUseCase: RemoveMemberUseCase,
    private val leaveTeamUseCase: LeaveTeamUseCase,
    private val transferTeamOwnershipUseCase: TransferTeamOwnershipUseCase
) : ViewModel() {

    /**
     * Only leaveTeam sets this to true, on Success. Being a StateFlow, it keeps that value, so a
     * collector that subscribes later still sees the signal.
     */
    private val _exitTeamState = MutableStateFlow(false)
    val exitTeamState = _exitTeamState.asStateFlow()

    /**
     * Resetting to false after the exit has been handled keeps a re-collected flow from triggering
     * the exit a second time.
     */
    fun clearExitState() {
        _exitTeamState.update { false }
    }
    /**
     * Null means no dialog. Every member action writes here, and none of the code shown sets it
     * back to null.
     */
    private val _infoDialogDataState = MutableStateFlow<InfoDialogData?>(null)
    val infoDialogDataState: StateFlow<InfoDialogData?> = _infoDialogDataState.asStateFlow()

    /**
     * Holds Loading until getTeamMembers' flow emits. invitePlayer reads this value synchronously
     * to get the team id.
     */
    private val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    val teamState = _teamState.asStateFlow()

    /**
     * Null means no invite attempt is being tracked. invitePlayer fills it, and
     * resetInvitationState empties it.
     */
    private val _invitationState = MutableStateFlow<Answer<TeamMemberInvitation>?>(null)

    val invitationState = _invitationState.asStateFlow()

    private val _meState = MutableStateFlow<Answer<User>>(Answer.Loading)

    val meState = _meState.asStateFlow()

    /**
     * Starts two independent coroutines. One collects the team into teamState. The other runs
     * fetchTeamAllUseCase with forceRefresh = force and uses its answers only to call onSettled.
     * onSettled runs on Dispatchers.Default once per non-Loading emission, so a flow emitting
     * Success twice calls it twice. Each call launches new collectors alongside any already
     * running.
     */
    fun fetchTeamData(teamId: String, force: Boolean = false, onSettled: () -> Unit = {}) {
        getTeamMembers(teamId)

        viewModelScope.launch(Dispatchers.Default) {
            fetchTeamAllUseCase(
                FetchTeamAllUseCase.Params(
                    teamId = teamId,
                    forceRefresh = force
                )
            ).collect { answer ->
                // Every non-loading answer settles the refresh
                if (answer !is Answer.Loading) {
                    onSettled()
                }
            }
        }
    }

    /**
     * Every emission of cachedFirst, Loading and Error included, replaces meState wholesale.
     */
    fun getMe() {
        viewModelScope.launch(Dispatchers.Default) {
            getMeUseCase.cachedFirst().collect { _meState.value = it }
        }
    }

    /**
     * Called only from fetchTeamData. Every answer overwrites teamState, so an Error arriving
     * after a Success replaces the loaded team.
     */
    private fun getTeamMembers(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase(teamId).collect { _teamState.value = it }
        }
    }

    /**
     * The success text names the role opposite to member.role. A member passed with role MEMBER is
     * reported as now "Captain", and any other role as "Member". The message is therefore correct
     * only if member still carries its role from before the change.
     */
    fun updateMemberRole(member: TeamMember) {
        viewModelScope.launch (Dispatchers.Default) {
            changeMemberRoleUseCase(member).collect { result ->
                when (result) {
                    is Answer.Loading -> _infoDialogDataState.update {
                        InfoDialogData.Progress(title = UiText.StringResource(R.string.dialog_progress_title))
                    }
                    is Answer.Success -> _infoDialogDataState.update {
                        InfoDialogData.Success(
                            title = UiText.StringResource(R.string.dialog_success_title),
                            description = UiText.DynamicString("Participant '${member.nickName}' now '${
                                if (member.role == TeamRole.MEMBER) "Captain"
                                else "Member"
                            }'")
                        )
                    }
                    is Answer.Error -> _infoDialogDataState.update {
                        // The error dialog shows the use case's message as its description without
                        // alteration; the same mapping is used by the other member actions.
                        InfoDialogData.Error(
                            title = UiText.StringResource(R.string.dialog_error_title),
                            description = result.message
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * The success message uses the nickname from the member argument, not from refreshed team
     * data.
     */
    fun removeMember(member: TeamMember) {
        viewModelScope.launch(Dispatchers.Default) {
            removeMemberUseCase(member).collect { result ->
                when (result) {
                    is Answer.Loading -> _infoDialogDataState.update {
                        InfoDialogData.Progress(title = UiText.StringResource(R.string.dialog_progress_title))
                    }
                    is Answer.Success -> _infoDialogDataState.update {
                        InfoDialogData.Success(
                            title = UiText.StringResource(R.string.dialog_success_title),
                            description = UiText.DynamicString("Participant '${member.nickName}' was kicked out")
                        )
                    }
                    is Answer.Error -> _infoDialogDataState.update {
                        InfoDialogData.Error(
                            title = UiText.StringResource(R.string.dialog_error_title),
                            description = result.message
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Success writes only exitTeamState. The Progress dialog set on Loading stays in
     * infoDialogDataState afterwards.
     */
    fun leaveTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            leaveTeamUseCase(teamId).collect { answer ->
                when (answer) {
                    is Answer.Loading -> _infoDialogDataState.update {
                        InfoDialogData.Progress(title = UiText.StringResource(R.string.dialog_progress_title))
                    }
                    is Answer.Success -> _exitTeamState.value = true // сигнал для закрытия
                    is Answer.Error -> _infoDialogDataState.update {
                        InfoDialogData.Error(
                            title = UiText.StringResource(R.string.dialog_error_title),
                            description = answer.message
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Maps answers to dialogs the same way removeMember does. The new owner's name comes from the
     * member argument.
     */
    fun transferTeamOwnership(member: TeamMember) {
        viewModelScope.launch(Dispatchers.Default) {
            transferTeamOwnershipUseCase(member).collect { result ->
                when (result) {
                    is Answer.Loading -> _infoDialogDataState.update {
                        InfoDialogData.Progress(title = UiText.StringResource(R.string.dialog_progress_title))
                    }
                    is Answer.Success -> _infoDialogDataState.update {
                        InfoDialogData.Success(
                            title = UiText.StringResource(R.string.dialog_success_title),
                            description = UiText.DynamicString("Ownership transferred to '${member.nickName}'")
                        )
                    }
                    is Answer.Error -> _infoDialogDataState.update {
                        InfoDialogData.Error(
                            title = UiText.StringResource(R.string.dialog_error_title),
                            description = result.message
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Does nothing unless teamState is Success at call time. For example, while the team is still
     * Loading or after an Error, no request is sent and invitationState is left unchanged. The
     * team id is captured once, before the coroutine starts.
     */
    fun invitePlayer(email: String) {
        val team = teamState.value
        if (team is Answer.Success) {
            viewModelScope.launch(Dispatchers.Default) {
                // Loading, Success and Error are each stored into invitationState unchanged. Any
                // other Answer kind is ignored.
                invitePlayerUseCase(
                    InvitePlayerUseCase.Params(
                        teamId = team.data.id,
                        email = email
                    )
                ).collect { answer ->
                    when (answer) {
                        is Answer.Loading -> _invitationState.update { answer }
                        is Answer.Success -> _invitationState.update { answer }
                        is Answer.Error -> _invitationState.update { answer }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Takes the team id from the invitation itself rather than from teamState, so it does not
     * require the team to have loaded.
     */
    fun cancelInvitation(invitation: TeamMemberInvitation) {
        viewModelScope.launch (Dispatchers.Default) {
            cancelInvitationUseCase(
                CancelInvitationUseCase.Params(
                    teamId = invitation.teamId,
                    invitationId = invitation.invitationId
                )
            ).collect { result ->
                when (result) {
                    is Answer.Loading -> _infoDialogDataState.update {
                        InfoDialogData.Progress(title = UiText.StringResource(R.string.dialog_progress_title))
                    }
                    is Answer.Success -> _infoDialogDataState.update {
                        InfoDialogData.Success(
                            title = UiText.StringResource(R.string.dialog_success_title),
                            description = UiText.DynamicString("Invitation for '${invitation.email}' was canceled")
                        )
                    }
                    is Answer.Error -> _infoDialogDataState.update {
                        InfoDialogData.Error(
                            title = UiText.StringResource(R.string.dialog_error_title),
                            description = result.message
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Restores the initial null, so the next invitePlayer call starts from a clean state.
     */
    fun resetInvitationState() {
        _invitationState.update { null }
    }
}
