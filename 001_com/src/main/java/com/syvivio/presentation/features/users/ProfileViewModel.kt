/*
 * Keeps the signed-in user as an Answer<User> state flow that starts as Loading and that the
 * screen observes through meState. getMe streams every answer from the user use case into that
 * state. The invitation actions and the nickname update each run their own use case. They change
 * the state only on a Success answer. The invitation actions also need a user that is already
 * loaded, so getMe must have succeeded first or they leave the state untouched.
 */
package com.syvivio.presentation.features.users

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.User
import com.syvivio.domain.base.Answer
import com.syvivio.domain.members.TeamMemberInvitation
import com.syvivio.usecases.teams.AcceptTeamInvitationUseCase
import com.syvivio.usecases.teams.CancelInvitationUseCase
import com.syvivio.usecases.users.GetMeUseCase
import com.syvivio.usecases.users.UpdateNickNameUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val getMeUseCase: GetMeUseCase,
    private val updateNickNameUseCase: UpdateNickNameUseCase,
    private val acceptInvitationUseCase: AcceptTeamInvitationUseCase,
    private val cancelInvitationUseCase: CancelInvitationUseCase,
) : ViewModel() {

    /**
     * Stays Loading until getMe's use case emits; the other actions never move it out of Loading
     * on their own.
     */
    private val _meState = MutableStateFlow<Answer<User>>(Answer.Loading)
    val meState: StateFlow<Answer<User>> = _meState.asStateFlow()

    fun getMe() {
        viewModelScope.launch(Dispatchers.Default) {
            getMeUseCase()
                .collect {
                // Every emission, including loading and error answers, replaces the state, so a
                // later error overwrites a loaded user.
                _meState.value = it
            }
        }
    }

    fun acceptTeamInvitation(
        invitation: TeamMemberInvitation
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            acceptInvitationUseCase(
                AcceptTeamInvitationUseCase.Params(
                    teamId = invitation.teamId,
                    invitationId = invitation.invitationId
                )
            )
                .collect {

                    // Non-success answers are ignored, so a failed accept leaves the invitation
                    // listed.
                    if (it is Answer.Success) {
                        val user = (meState.value as? Answer.Success<User>)?.data
                        if(user != null) {
                            // The invitation is removed locally by id instead of refetching; ids
                            // [1, 2] with 2 accepted become [1]. A null list stays null.
                            val updatedInvitations = user.teamInvitations?.filter {
                                it.invitationId != invitation.invitationId
                            }
                            _meState.value = Answer
                                .Loading
                                .asSuccess(user.copy(teamInvitations = updatedInvitations))
                        }
                    }
                }
        }
    }

    fun cancelTeamInvitation(
        invitation: TeamMemberInvitation
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            cancelInvitationUseCase(
                CancelInvitationUseCase.Params(
                    teamId = invitation.teamId,
                    invitationId = invitation.invitationId
                )
            )
                .collect {
                    // Follows the same local-removal path as acceptTeamInvitation, so the
                    // invitation disappears whether it was accepted or cancelled.
                    if (it is Answer.Success) {
                        val user = (meState.value as? Answer.Success<User>)?.data
                        if(user != null) {
                            val updatedInvitations = user.teamInvitations?.filter {
                                it.invitationId != invitation.invitationId
                            }
                            _meState.value = Answer
                                .Loading
                                .asSuccess(user.copy(teamInvitations = updatedInvitations))
                        }
                    }
                }
        }
    }

    fun updateNickName(
        nickName: String
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            updateNickNameUseCase(nickName)
                .collect {
                    // A Success answer replaces the whole user with the one the use case returns;
                    // failures keep the previous state.
                    if (it is Answer.Success) {
                        _meState.value = it
                    }
                }
        }
    }
}
