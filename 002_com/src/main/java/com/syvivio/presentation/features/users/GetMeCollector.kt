/*
 * Copies every getMe answer into ProfileViewModel's _meState with no filtering, so an error answer
 * also replaces a user loaded earlier.
 */
package com.syvivio.presentation.features.users

import com.syvivio.domain.User
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Every answer of the profile stream, Loading included, replaces the profile state.
 */
internal class GetMeCollector(private val viewModel: ProfileViewModel) : FlowCollector<Answer<User>> {
    override suspend fun emit(value: Answer<User>) {
        viewModel._meState.value = value
    }
}
