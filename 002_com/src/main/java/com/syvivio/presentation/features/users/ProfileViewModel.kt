/*
 * Keeps the signed-in user's profile as an observable Answer state and runs the profile actions:
 * accepting or cancelling a team invitation and updating the nickname. Each public method launches
 * a coroutine in viewModelScope on Dispatchers.Default and collects its use case's flow with a
 * collector object that is handed this view model. Only the getMe observation is tracked and
 * restarted; the action coroutines run until their flows end or the scope is cleared.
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
import kotlinx.coroutines.Job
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
     * Internal so code in the same module, such as the collectors, can write it; it stays Loading
     * until the first emission arrives.
     */
    internal val _meState = MutableStateFlow<Answer<User>>(Answer.Loading)
    val meState: StateFlow<Answer<User>> = _meState.asStateFlow()
    /**
     * Only getMe assigns this, so calling getMe twice leaves one active collector rather than two
     * writing the same state.
     */
    private var observeJob: Job? = null

    fun getMe() {
        // Restart observation, dropping any previous collector.
        observeJob?.cancel()
        observeJob = viewModelScope.launch(Dispatchers.Default) {
            getMeUseCase.observe().collect(GetMeCollector(this@ProfileViewModel))
        }
    }

    fun acceptTeamInvitation(invitation: TeamMemberInvitation) {
        viewModelScope.launch(Dispatchers.Default) {
            // The invitation's team and invitation ids form the request, and the whole invitation
            // also goes to the collector.
            acceptInvitationUseCase(
                AcceptTeamInvitationUseCase.Params(
                    teamId = invitation.teamId,
                    invitationId = invitation.invitationId,
                ),
            ).collect(AcceptInvitationCollector(this@ProfileViewModel, invitation))
        }
    }

    fun cancelTeamInvitation(invitation: TeamMemberInvitation) {
        viewModelScope.launch(Dispatchers.Default) {
            cancelInvitationUseCase(
                CancelInvitationUseCase.Params(
                    teamId = invitation.teamId,
                    invitationId = invitation.invitationId,
                ),
            ).collect(CancelInvitationCollector(this@ProfileViewModel, invitation))
        }
    }

    fun updateNickName(nickName: String) {
        viewModelScope.launch(Dispatchers.Default) {
            // The nickname is passed through unchecked, so empty or blank input reaches the use
            // case unchanged.
            updateNickNameUseCase(nickName)
                .collect(UpdateNickNameCollector(this@ProfileViewModel))
        }
    }
}
