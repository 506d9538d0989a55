/*
 * Defines a filled 24 dp icon made of two 2-unit bars: one vertical and one horizontal, joined at
 * the top left. The extension getter builds the vector on first read and stores it in the private
 * file-level field.
 */
package com.syvivio.presentation.extensions.imagevectors

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

val Icons.Filled.RouteCut: ImageVector
    get() {
        // Once the field holds a vector, reads return that stored instance instead of building the
        // path again.
        if (_routeCut != null) {
            return _routeCut!!
        }
        _routeCut = ImageVector.Builder(
            name = "Filled.RouteCut",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f
        ).apply {
            // Stroke is null, so only the black fill is painted and the stroke cap, join and miter
            // settings have no visible effect.
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 1.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Bevel,
                strokeLineMiter = 1.0f,
                pathFillType = PathFillType.NonZero
            ) {
                // First subpath: a rectangle from x 5 to 7, spanning y 5 to 19.
                moveTo(5.0f, 19.0f)
                verticalLineTo(5.0f)
                horizontalLineToRelative(2.0f)
                verticalLineTo(19.0f)
                horizontalLineToRelative(-2.0f)
                close()
                // Second subpath: a rectangle from x 7 to 19 at y 5 to 7. It touches the first bar
                // at x 7, so the two form a Γ shape.
                moveTo(7.0f, 5.0f)
                horizontalLineTo(19.0f)
                verticalLineToRelative(2.0f)
                horizontalLineTo(7.0f)
                verticalLineToRelative(-2.0f)
                close()
            }
        }.build()

        return _routeCut!!
    }

/**
 * Holds the built icon. It is null until the getter first runs.
 */
private var _routeCut: ImageVector? = null
