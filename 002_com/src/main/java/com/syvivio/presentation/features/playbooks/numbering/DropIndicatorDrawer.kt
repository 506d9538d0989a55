/*
 * Paints a drop-position bar on top of an item once its own content is drawn, but only when that
 * item is the drop target. In a one-column layout the bar is 4 dp tall and spans the full width
 * along the top or bottom edge. With more columns it is 4 dp wide and spans the full height along
 * the left or right edge.
 */
package com.syvivio.presentation.features.playbooks.numbering

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp

private class DropIndicatorDrawer(
    private val isTarget: Boolean,
    private val feedback: PageDropFeedback?,
    private val indicatorColor: Color,
    private val columns: Int,
) : (ContentDrawScope) -> Unit {
    override fun invoke(drawWithContent: ContentDrawScope) {
        // Content goes first so the bar is painted over it rather than hidden beneath it.
        drawWithContent.drawContent()
        if (isTarget) {
            val thickness = with(drawWithContent) { 4.dp.toPx() }
            // With no feedback the bar sits on the leading edge, which is the top or the left.
            val after = feedback?.insertAfter ?: false
            drawWithContent.drawRect(
                color = indicatorColor,
                topLeft = if (columns == 1) {
                    Offset(
                        x = 0f,
                        y = if (after) drawWithContent.size.height - thickness else 0f,
                    )
                } else {
                    Offset(
                        x = if (after) drawWithContent.size.width - thickness else 0f,
                        y = 0f,
                    )
                },
                size = if (columns == 1) {
                    Size(drawWithContent.size.width, thickness)
                } else {
                    Size(thickness, drawWithContent.size.height)
                },
            )
        }
    }
}
