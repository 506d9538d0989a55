/*
 * Turns the result of cancelling one invitation into an edit of ProfileViewModel's _meState, the
 * state GetMeCollector and UpdateNickNameCollector also write; the Unit payload is ignored.
 */
package com.syvivio.presentation.features.users

import com.syvivio.domain.User
import com.syvivio.domain.base.Answer
import com.syvivio.domain.members.TeamMemberInvitation
import kotlinx.coroutines.flow.FlowCollector

/**
 * On success the handled invitation is dropped from the loaded profile; while the profile is not
 * loaded, it stays until the next getMe.
 */
internal class CancelInvitationCollector(
    private val viewModel: ProfileViewModel,
    private val invitation: TeamMemberInvitation,
) : FlowCollector<Answer<Unit>> {
    override suspend fun emit(value: Answer<Unit>) {
        if (value !is Answer.Success) return
        val user = (viewModel._meState.value as? Answer.Success<User>)?.data ?: return
        // Matches by invitationId, so [a, b] with b cancelled becomes [a]; a null list stays null
        // through the safe call.
        val updatedInvitations = user.teamInvitations?.filter { it.invitationId != invitation.invitationId }
        viewModel._meState.value = Answer.Success(user.copy(teamInvitations = updatedInvitations))
    }
}
