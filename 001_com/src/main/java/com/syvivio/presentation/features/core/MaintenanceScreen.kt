/*
 * Shows a full-screen maintenance notice: a large tinted icon, a bold headline and a body line,
 * centred in a padded column. It watches the navigation back stack to clear the shared top-bar
 * actions while the "maintenance" route is on top. It also listens to the app view model's
 * menu-click flow to pop this screen off the stack.
 */
package com.syvivio.presentation.features.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Construction
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState

import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.LocalTopBarActionsSetter

import org.koin.compose.koinInject

@Composable
fun MaintenanceScreen(
    navController: NavController,
    appViewModel: AppViewModel = koinInject(),
) {
    // Read as state, so the route-keyed effect below restarts whenever the top destination
    // changes.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val setTopBarActions = LocalTopBarActionsSetter.current

    // A menu click leaves the maintenance screen
    LaunchedEffect(Unit) {
        // Keyed on Unit, so collection starts once when the screen enters composition and is
        // cancelled when it leaves. Each emission pops one back-stack entry.
        appViewModel.menuClickedFlow.collect {
            navController.popBackStack()
        }
    }

    LaunchedEffect(navBackStackEntry?.destination?.route) {
        // The effect re-runs on every route change, but only the exact route "maintenance" clears
        // the actions, so actions set by other destinations are left in place.
        if (navBackStackEntry?.destination?.route == "maintenance") {
            // Passing an empty lambda leaves the top bar with no action buttons.
            setTopBarActions {}
        }
    }

    // Arrangement.Center plus CenterHorizontally centre the icon and both texts as one group on
    // both axes.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = Icons.Default.Construction,
            contentDescription = "",
            modifier = Modifier.Companion.size(128.dp),
            tint = MaterialTheme.colorScheme.onBackground
        )

        Spacer(Modifier.height(16.dp))

        Text(
            text = "The app is under maintenance",
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Companion.Center,
            style = MaterialTheme.typography.headlineMedium
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = "We are currently performing scheduled maintenance. We should be back shortly.",
            textAlign = TextAlign.Companion.Center,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
