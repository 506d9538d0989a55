/*
 * Writes a successful nickname update into ProfileViewModel's _meState, which GetMeCollector and
 * CancelInvitationCollector also write; the returned user replaces the old one whole.
 */
package com.syvivio.presentation.features.users

import com.syvivio.domain.User
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Only a successful update replaces the profile; Loading and errors leave the shown user as it is.
 */
internal class UpdateNickNameCollector(private val viewModel: ProfileViewModel) : FlowCollector<Answer<User>> {
    override suspend fun emit(value: Answer<User>) {
        if (value is Answer.Success) viewModel._meState.value = value
    }
}
