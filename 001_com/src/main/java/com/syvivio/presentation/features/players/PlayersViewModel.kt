/*
 * Runs team and member use cases on Dispatchers.Default inside viewModelScope and publishes their
 * results through StateFlows that the players screen reads. Member edits (role change, removal,
 * ownership transfer, invitation cancel) call getTeamMembers after a Success, which reloads
 * teamState. fetchTeamData does the same once the full team fetch emits anything other than
 * Loading. Leaving and transferring turn errors into infoDialogDataState, and each dialog's
 * onDismiss clears it. invitePlayer reads teamState, so it sends nothing until a team has loaded
 * successfully.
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
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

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
     * Becomes true only when leaveTeam succeeds. It stays true until clearExitState runs, so the
     * UI should call that after reacting.
     */
    private val _exitTeamState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val exitTeamState: StateFlow<Boolean> = _exitTeamState.asStateFlow()

    /**
     * Null means no dialog is shown. Every dialog built here sets it back to null from its
     * onDismiss.
     */
    private val _infoDialogDataState: MutableStateFlow<InfoDialogData?> = MutableStateFlow(null)
    val infoDialogDataState: StateFlow<InfoDialogData?> = _infoDialogDataState.asStateFlow()

    /**
     * Starts as Loading and then takes every emission of getTeamUseCase, whether Success or Error.
     */
    private val _teamState: MutableStateFlow<Answer<Team>> = MutableStateFlow(Answer.Loading)
    val teamState: StateFlow<Answer<Team>> = _teamState.asStateFlow()

    /**
     * Null means no invitation result to show. invitePlayer fills it and resetInvitationState
     * empties it.
     */
    private val _invitationState: MutableStateFlow<Answer<TeamMemberInvitation>?> = MutableStateFlow(null)
    val invitationState: StateFlow<Answer<TeamMemberInvitation>?> = _invitationState.asStateFlow()

    private val _meState: MutableStateFlow<Answer<User>> = MutableStateFlow(Answer.Loading)
    val meState: StateFlow<Answer<User>> = _meState.asStateFlow()

    fun clearExitState() {
        _exitTeamState.value = false
    }

    /**
     * Each emission that is not Loading starts a reload. For example, Loading then Success gives
     * one getTeamMembers call, while Success then Error gives two.
     */
    fun fetchTeamData(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            fetchTeamAllUseCase.invoke(FetchTeamAllUseCase.Params(teamId))
                .collect {
                    if (it is Answer.Loading) return@collect
                    getTeamMembers(teamId)
                }
        }
    }

    fun getMe() {
        viewModelScope.launch(Dispatchers.Default) {
            getMeUseCase.invoke().collect { result: Answer<User> ->
                _meState.value = result
            }
        }
    }

    /**
     * Each call launches its own collector, so after several edits more than one collector can be
     * writing teamState. Whichever emits last sets the shown value.
     */
    private fun getTeamMembers(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase.invoke(teamId)
                .collect { team ->
                    _teamState.value = team
                }
        }
    }

    fun updateMemberRole(member: TeamMember) {
        viewModelScope.launch(Dispatchers.Default) {
            // Only Success reloads the team. Loading and Error are skipped, so a failed role
            // change leaves teamState as it was and shows no dialog.
            changeMemberRoleUseCase.invoke(member).collect {
                if (it is Answer.Success) {
                    getTeamMembers(member.teamId)
                }
            }
        }
    }

    fun removeMember(member: TeamMember) {
        viewModelScope.launch(Dispatchers.Default) {
            // Same pattern as updateMemberRole: the team list is refreshed only after a successful
            // removal.
            removeMemberUseCase.invoke(member).collect { result ->
                if (result is Answer.Success) {
                    getTeamMembers(member.teamId)
                }
            }
        }
    }

    fun leaveTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            leaveTeamUseCase.invoke(teamId).collect { result ->
                if (result is Answer.Success) {
                    _exitTeamState.value = true
                } else if (result is Answer.Error) {
                    // A Forbidden code shows the message carried by the error. Every other code
                    // shows a fixed retry text.
                    when (result.code) {
                        HttpStatusCode.Forbidden.value -> {
                            _infoDialogDataState.value = InfoDialogData(
                                body = result.message,
                                onDismiss = { _infoDialogDataState.value = null }
                            )
                        }

                        else -> {
                            _infoDialogDataState.value = InfoDialogData(
                                body = "Failed to leave team. Please try again.",
                                onDismiss = { _infoDialogDataState.value = null }
                            )
                        }
                    }
                }
            }
        }
    }


    fun transferTeamOwnership(member: TeamMember) {
        viewModelScope.launch(Dispatchers.Default) {
            transferTeamOwnershipUseCase.invoke(member).collect { result ->
                if (result is Answer.Success) {
                    getTeamMembers(member.teamId)
                } else if (result is Answer.Error) {
                    // Forbidden and Conflict share one branch that shows the error's own message.
                    // Every other code gets the generic retry text.
                    when (result.code) {
                        HttpStatusCode.Forbidden.value,
                        HttpStatusCode.Conflict.value -> {
                            _infoDialogDataState.value = InfoDialogData(
                                body = result.message,
                                onDismiss = { _infoDialogDataState.value = null }
                            )
                        }

                        else -> {
                            _infoDialogDataState.value = InfoDialogData(
                                body = "Couldn't hand over the team. Please try again.",
                                onDismiss = { _infoDialogDataState.value = null }
                            )
                        }
                    }
                }
            }
        }
    }

    fun invitePlayer(email: String) {
        // Read once, when the call is made. If the team is still Loading or failed, nothing is
        // sent and invitationState keeps its current value.
        val answerTeam = teamState.value
        if (answerTeam is Answer.Success) {
            viewModelScope.launch(Dispatchers.Default) {
                invitePlayerUseCase.invoke(InvitePlayerUseCase.Params(answerTeam.data.id, email))
                    .collect {
                        // Every emission, Loading included, is published so the UI can show
                        // progress before the final Success or Error.
                        _invitationState.value = it
                    }
            }
        }
    }

    fun cancelInvitation(invitation: TeamMemberInvitation) {
        viewModelScope.launch(Dispatchers.Default) {
            cancelInvitationUseCase.invoke(
                CancelInvitationUseCase.Params(invitation.teamId, invitation.invitationId)
            ).collect {
                // The team is reloaded with the invitation's teamId only after a successful
                // cancel.
                if (it is Answer.Success) {
                    getTeamMembers(invitation.teamId)
                }
            }
        }
    }

    /**
     * Called after the UI has handled an invitation result, so the same answer is not shown again.
     */
    fun resetInvitationState() {
        _invitationState.value = null
    }
}
