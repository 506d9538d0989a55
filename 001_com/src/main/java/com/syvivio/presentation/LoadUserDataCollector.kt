/*
 * Logged-in state becomes true only for a Success carrying true; any failure sets it false.
 */
package com.syvivio.presentation

import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

internal class LoadUserDataCollector(private val viewModel: AppViewModel) : FlowCollector<Answer<Boolean>> {
    override suspend fun emit(value: Answer<Boolean>) {
      viewModel._isUserLoggedInState.value = value is Answer.Success && value.data
    }
}
