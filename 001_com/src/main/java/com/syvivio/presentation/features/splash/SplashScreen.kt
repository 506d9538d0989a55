/*
 * Splash screen that starts one session check and routes on its result. validate runs once on
 * entry. The second effect waits through null and Loading. On the first final answer it either
 * loads the user data, logs the screen and leaves for home, or logs the screen and leaves for
 * login.
 */
package com.syvivio.presentation.features.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.syvivio.SyvivioConfig
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.FootballLoading
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import syvivio.composeapp.generated.resources.Res
import syvivio.composeapp.generated.resources.logo

/** Logo and spinner while the session is checked and the data synced; then home or login. */
@Composable
fun SplashScreen(
    navController: NavController,
    viewModel: SplashViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject()
) {
    // null means the check has not answered yet, and it is handled like Loading.
    val validationState by viewModel.validationState.collectAsState()

    LaunchedEffect(Unit) { viewModel.validate() }

    // Keyed on the state, so the effect restarts with every new value and acts only once a final
    // one arrives.
    LaunchedEffect(validationState) {
        when (validationState) {
            null, is Answer.Loading -> {}
            // Matched by equality, so only a success carrying true opens home. The user data load
            // starts before the navigation.
            Answer.Success(true) -> {
                appViewModel.loadUserData()
                appViewModel.logOpenScreenEvent("home")
                appViewModel.navigateToHome()
            }
            else -> {
                appViewModel.logOpenScreenEvent("login")
                appViewModel.navigateToLogin()
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painterResource(Res.drawable.logo), contentDescription = SyvivioConfig.appName, modifier = Modifier.size(160.dp))
        Spacer(Modifier.height(32.dp))
        FootballLoading()
    }
}
