/*
 * Fills the available space with the theme background and shows one PlaygroundComponent in play
 * mode. It passes along the caller's play state, team, route, combo and formation lists, and the
 * save and back callbacks. Because playState is a MutableState owned by the caller, any write made
 * through it is visible to the caller.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.Team
import com.syvivio.presentation.features.components.playground.PlaygroundComponent
import com.syvivio.presentation.features.components.playground.PlaygroundMode

@Composable
fun PlayDetailDesktopLayout(
    playState: MutableState<Play>,
    team: Team,
    routes: List<Route>,
    combos: List<Combo>,
    formations: List<Formation>,
    onSave: () -> Unit,
    onBack: () -> Unit
) {
    // BoxWithConstraints is needed so that this.maxWidth, the measured maximum width, can be read
    // inside the content lambda.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // This call sets only showFormations. Every other optional flag, including showRoutes,
        // keeps its default value.
        PlaygroundComponent(
            playState = playState,
            team = team,
            allRoutes = routes,
            allCombos = combos,
            allFormations = formations,
            mode = PlaygroundMode.PLAY,
            onSave = onSave,
            onBack = onBack,
            screenWidth = this.maxWidth,
            showFormations = true
        )
    }
}
