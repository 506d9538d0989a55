/*
 * Fades a play while it is the one being dragged, reading the shared dragged-id state each time
 * the layer block runs.
 */
package com.syvivio.presentation.features.playbooks.numbering

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.syvivio.domain.Play

private class DraggedPlayAlpha(
    private val play: Play,
    private val draggedId: MutableState<String?>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        // The matching play drops to 30% opacity; every other play stays fully opaque.
        graphicsLayer.alpha = if (draggedId.value == play.id) 0.3f else 1f
    }
}
