/*
 * Shows a full-screen placeholder: a large engineering icon, a heading and a centered explanation,
 * stacked in the middle of the screen. It also watches the navigation back stack. When the current
 * destination is one of two team routes, it installs an add button into the top bar through the
 * setter read from the composition local.
 */
package com.syvivio.presentation.features.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Engineering
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState

import com.syvivio.presentation.components.LocalTopBarActionsSetter

@Composable
fun ComingSoonScreen(navController: NavController){
    // Collecting the entry as State makes this composable recompose whenever navigation changes
    // the current destination.
    val currentEntry by navController.currentBackStackEntryAsState()
    val setActions = LocalTopBarActionsSetter.current
    // Keyed on the route string, the effect reruns only when the route changes, not on every
    // recomposition; on any other route this screen sets no actions.
    LaunchedEffect(currentEntry?.destination?.route) {
        when {
            // The comparison is against the route pattern with its placeholder, so every teamId
            // value matches.
            currentEntry?.destination?.route == "teams/{teamId}/resources" ||
            currentEntry?.destination?.route == "teams/{teamId}/management" -> {
                setActions {
                    IconButton(onClick = {}) {
                        Icon(
                            imageVector = Icons.Default.Add,
                            contentDescription = null
                        )
                    }
                }
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector =  Icons.Default.Engineering,
            contentDescription = "",
            modifier = Modifier.size(128.dp),
            tint = MaterialTheme.colorScheme.onBackground
        )
        Spacer(Modifier.height(16.dp))
        Text(
            text = "Coming Soon",
            style = MaterialTheme.typography.headlineMedium
        )
        Spacer(Modifier.height(8.dp))
        // Column centering positions the Text box, while TextAlign.Center also centers each
        // wrapped line of this longer sentence.
        Text(
            text = "We are working hard to bring this screen to you as soon as possible",
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center
        )

    }
}
