/*
 * Fills the screen with the theme background and hands the whole play editor to
 * PlaygroundComponent in PLAY mode with the desktop flag set. The play state, team, route, combo
 * and formation lists, and the save, back and history callbacks pass straight through unchanged.
 * The box's maximum width, read from BoxWithConstraints, is given to the component as its width
 * limit.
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
 * onHistory defaults to null and is forwarded as is; PlaygroundComponent decides how a null
 * history callback is handled.
 */
@Composable
fun PlayDetailDesktopLayout(
    playState: MutableState<Play>,
    team: Team,
    routes: List<Route>,
    combos: List<Combo>,
    formations: List<Formation>,
    onSave: () -> Unit,
    onBack: () -> Unit,
    onHistory: (() -> Unit)? = null
) {
    // Everything, including the save/back/history controls, renders inside
    // the shared PlaygroundComponent.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // maxWidth is the largest width the box allows after fillMaxSize, so it tracks the space
        // the parent grants.
        val size = maxWidth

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
            maxWidth = size,
            isDesktop = true
        )
    }
}
