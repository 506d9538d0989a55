/*
 * Provides shared composable lambdas for the play menu: a tile renderer, plus muted placeholder
 * texts for the label and description fields.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.syvivio.presentation.theme.nxTextMute

object PlayMenuLambdas {
    /**
     * Calls the given tile content with the given modifier and adds nothing, so callers can pass
     * tile rendering as a fixed function value.
     */
    val tileRenderer: @Composable (@Composable (Modifier) -> Unit, Modifier) -> Unit =
        { renderTile: @Composable (Modifier) -> Unit, tileModifier: Modifier ->
            renderTile(tileModifier)
        }
    val labelPlaceholder: @Composable () -> Unit = {
        Text("Label…", color = nxTextMute)
    }
    val descriptionPlaceholder: @Composable () -> Unit = {
        Text("Describe the play, blocking assignments, read progressions…", color = nxTextMute)
    }
}
