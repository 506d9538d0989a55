/*
 * Fills the screen with the theme background and renders the play editor through
 * PlaygroundComponent in PLAY mode with the tablet flag set. Play state, team, routes, combos,
 * formations and the three callbacks pass through unchanged, and the box's maximum width from
 * BoxWithConstraints becomes the component's width limit.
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

/**
 * onHistory may be null; it is forwarded unchanged and PlaygroundComponent handles that case.
 */
@Composable
fun PlayDetailTabletLayout(
    playState: MutableState<Play>,
    team: Team,
    routes: List<Route>,
    combos: List<Combo>,
    formations: List<Formation>,
    onSave: () -> Unit,
    onBack: () -> Unit,
    onHistory: (() -> Unit)? = null
) {
    // Save/back/history controls render inside the shared
    // PlaygroundComponent, which fills the available width.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Only isTablet is passed here, so isDesktop keeps whatever default PlaygroundComponent
        // declares.
        PlaygroundComponent(
            mode = PlaygroundMode.PLAY,
            playState = playState,
            team = team,
            routes = routes,
            combos = combos,
            formations = formations,
            onSaveClick = onSave,
            onBackClick = onBack,
            onHistoryClick = onHistory,
            maxWidth = maxWidth,
            isTablet = true
        )
    }
}
