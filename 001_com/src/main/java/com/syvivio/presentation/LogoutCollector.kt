/*
 * On a successful logout, marks the user logged out, clears the current team, logs the logout and
 * the login screen view, then navigates to login with the back stack cleared; failures are
 * ignored.
 */
package com.syvivio.presentation

import com.syvivio.domain.base.Answer
import com.syvivio.presentation.navigation.NavigationData
import kotlinx.coroutines.flow.FlowCollector

internal class LogoutCollector(private val viewModel: AppViewModel) : FlowCollector<Answer<Unit>> {
    override suspend fun emit(value: Answer<Unit>) {
      if (value is Answer.Success) {
        viewModel._isUserLoggedInState.value = false
        viewModel.clearCurrentTeam()
        viewModel.logEvent("logout")
        viewModel.logOpenScreenEvent("login")
        viewModel._navigationState.value = NavigationData(
          route = "login", clearBackStack = true
        )

      }
    }
}
