/*
 * Records which kinds of play items are selected and whether the preview tray is shown. hasAnyItem
 * counts neither players nor the tray flag.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.Immutable

@Immutable
data class EditorSelection(
    val hasFootballs: Boolean,
    val hasLines: Boolean,
    val hasShapes: Boolean,
    val hasNotes: Boolean,
    val hasPlayers: Boolean,
    val showPreviewTray: Boolean,
) {
    val hasAnyItem: Boolean
        get() = hasFootballs || hasLines || hasShapes || hasNotes
}
