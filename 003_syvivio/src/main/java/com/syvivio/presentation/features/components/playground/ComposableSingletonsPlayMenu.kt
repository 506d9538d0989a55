/*
 * Reusable composable lambdas: a slot that forwards a modifier to a tile renderer, and two muted
 * placeholder texts.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.syvivio.presentation.theme.nxTextMute

/**
 * Passes tileModifier through unchanged, so the caller's modifier fully decides the tile's layout.
 */
internal val tileSlot:
    @Composable
    (@Composable (Modifier) -> Unit, Modifier) -> Unit =
    { renderTile, tileModifier ->
        renderTile(tileModifier)
    }

/**
 * Both placeholders use nxTextMute.
 */
internal val labelPlaceholder: @Composable () -> Unit = {
    Text("Label…", color = nxTextMute)
}

internal val descriptionPlaceholder: @Composable () -> Unit = { Text("Describe the play, blocking assignments, read progressions…", color = nxTextMute) }
