/*
 * On a successful deletion, marks the user logged out, logs the deletion and the login screen
 * view, then navigates to login; failures change nothing.
 */
package com.syvivio.presentation

import com.syvivio.domain.base.Answer
import com.syvivio.presentation.navigation.NavigationData
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteAccountCollector(private val viewModel: AppViewModel) : FlowCollector<Answer<Unit>> {
    override suspend fun emit(value: Answer<Unit>) {
      if (value is Answer.Success) {
        viewModel._isUserLoggedInState.value = false
        viewModel.logEvent("deleteAccount")
        viewModel.logOpenScreenEvent("login")
        viewModel._navigationState.value = NavigationData(
          "login",
          "home",
          true
        )
      }
    }
}
