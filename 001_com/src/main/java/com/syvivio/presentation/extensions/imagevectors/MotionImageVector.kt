/*
 * Builds a white zigzag line icon as a Compose ImageVector. createMotionImageVector sets up the
 * size and stroke, and ZigZagPath supplies the line points.
 */
package com.syvivio.presentation.extensions.imagevectors

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

fun createMotionImageVector(): ImageVector {
    val width = 24.0f
    val height = 12.0f

    // The viewport is twice the height (24 units) but the default height is 12 dp, so the path is
    // drawn at half its viewport height.
    return ImageVector.Builder(
        defaultWidth = width.dp,
        defaultHeight = height.dp,
        viewportWidth = width,
        viewportHeight = height * 2.0f
    ).addPath(
        pathData = ZigZagPath(width, height),
        pathFillType = PathFillType.NonZero,
        fill = SolidColor(Color.Transparent),
        stroke = SolidColor(Color.White),
        strokeLineWidth = 2.0f
    ).build()
}

private fun ZigZagPath(width: Float, height: Float): List<PathNode> {
    // midY and waveHeight both equal height, so the points run from y 0 to 2 × height. For height
    // 12 that is 0 to 24, filling the doubled viewport.
    val midY = height
    val waveHeight = height

    // The x fractions 0, 1/8, 3/8, 1/2, 5/8, 7/8 and 1 trace two identical zigzag cycles across
    // the full width.
    return listOf(
        PathNode.MoveTo(0f, midY),
        PathNode.LineTo(width * 0.125f, midY + waveHeight),
        PathNode.LineTo(width * 0.375f, midY - waveHeight),
        PathNode.LineTo(width * 0.5f, midY),
        PathNode.LineTo(width * 0.625f, midY + waveHeight),
        PathNode.LineTo(width * 0.875f, midY - waveHeight),
        PathNode.LineTo(width, midY)
    )
}
