/*
 * Maps between field coordinates in yards and canvas pixels, and does the geometry for drawing
 * routes on that canvas. Where it is computed here, the pixel size of a yard is the canvas width
 * divided by the field's width in yards. Horizontal field coordinates are centred on the canvas
 * middle, and vertical ones count upward from a baseline fieldYardsBehind yards above the canvas
 * bottom. getFieldPosition and getPositionFromField undo each other; getNewPosition and
 * getTargetFinalCanvasPosition step along a route angle, and the two limit functions clip a
 * segment at a horizontal line.
 */
package com.syvivio.presentation.extensions

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import com.syvivio.domain.FootballType
import com.syvivio.domain.RouteTarget
import com.syvivio.domain.extensions.calculateDistance
import com.syvivio.domain.extensions.normalizeAngle
import kotlin.math.PI
import kotlin.ranges.coerceAtLeast

fun getFieldPosition(
    size: IntSize,
    offset: Offset,
    footballType: FootballType,
    fieldYardsBehind: Int = footballType.fieldYardsBehind
): Offset {
    // With width 1000, height 1000, fieldWidthYards 50 and fieldYardsBehind 10, yard is 20 px, and
    // offset (5, 10) maps to x = 500 + 100 = 600 and y = 1000 − 200 − 200 = 600; size.width / 2 is
    // integer division, so an odd width loses half a pixel.
    val yard = size.width / footballType.fieldWidthYards.toFloat()
    val xPosition = (size.width / 2) + (offset.x * yard)
    val yPosition = size.height - (yard * fieldYardsBehind) - (offset.y * yard)

    return Offset(x = xPosition, y = yPosition)
}

fun getPositionFromField(
    size: IntSize,
    offset: Offset,
    footballType: FootballType,
    fieldYardsBehind: Int = footballType.fieldYardsBehind
): Offset {
    val yard = size.width / footballType.fieldWidthYards.toFloat()
    // Reverses getFieldPosition: with the same numbers, canvas point (600, 600) gives back (5,
    // 10).
    val xPosition = (offset.x - (size.width / 2)) / yard
    val yPosition = (size.height - (yard * fieldYardsBehind) - offset.y) / yard

    return Offset(x = xPosition, y = yPosition)
}

fun getFieldTopY(
    canvasWidth: Float,
    canvasHeight: Float,
    footballType: FootballType,
    initialYard: Int,
    fieldYardsBehind: Int = footballType.fieldYardsBehind
): Float {
    val yard = canvasWidth / footballType.fieldWidthYards.toFloat()
    // The field height plus the yards behind, minus initialYard, is converted to pixels and
    // measured up from the bottom; clamping at 0 keeps the result from going above the canvas.
    return (canvasHeight - ((footballType.fieldHeightYards + fieldYardsBehind - initialYard) * yard)).coerceAtLeast(0f)
}

fun getNewPosition(
    position: Offset,
    currentAngle: Float,
    distance: Float,
    yard: Float,
    isRight: Boolean
): Offset {
    // Angle 0 points straight up: cos(90°) = 0 and sin(90°) = 1, so y drops by distance*yard with
    // no x change, while at 90° cos(180°) = −1 moves x left unless isRight flips it right.
    val x =
        (position.x + (kotlin.math.cos((currentAngle + 90) / 180 * PI) * (distance * yard)) * (if (isRight) -1 else 1)).toFloat()
    val y =
        (position.y - (kotlin.math.sin((currentAngle + 90) / 180 * PI) * (distance * yard))).toFloat()

    return Offset(x, y)
}

// collide line with y
fun limitLineY(
    p1: Offset,
    p2: Offset,
    yLimit: Float
): Pair<Offset, Offset> {
    // Endpoints with y below yLimit, which is above the line on a canvas, are pulled onto it, and
    // endpoints on the allowed side stay unchanged.
    var newX1 = p1.x
    var newY1 = p1.y
    var newX2 = p2.x
    var newY2 = p2.y

    // collide line with y
    if (p1.y < yLimit && p2.y < yLimit) {
        // both are above the limit
        newY1 = yLimit
        // With both ends past the limit, both keep their x and the segment collapses onto the
        // line.
        newY2 = yLimit
    } else if (p1.y < yLimit) {
        // p1 is above the limit
        val slope = (p2.y - p1.y) / (p2.x - p1.x)
        // p1 slides to the crossing, so p1 (0,0), p2 (10,20) and yLimit 10 give slope 2 and p1
        // (5,10); for a vertical segment the slope is infinite in float math and x stays put.
        newX1 = p1.x + (yLimit - p1.y) / slope
        newY1 = yLimit
    } else if (p2.y < yLimit) {
        // p2 is above the limit
        val slope = (p2.y - p1.y) / (p2.x - p1.x)
        newX2 = p2.x + (yLimit - p2.y) / slope
        newY2 = yLimit
    }

    return Pair(Offset(newX1, newY1), Offset(newX2, newY2))
}

// collide line with y
fun limitFieldPositionLineY(
    p1: Offset,
    p2: Offset,
    yLimit: Float
): Pair<Offset, Offset> {
    // Mirrors limitLineY: here endpoints with y greater than yLimit are the ones brought back to
    // it.
    var newX1 = p1.x
    var newY1 = p1.y
    var newX2 = p2.x
    var newY2 = p2.y

    // collide line with y
    if (p1.y > yLimit && p2.y > yLimit) {
        // both are above the limit
        newX1 = p1.x
        newY1 = yLimit
        newX2 = p2.x
        newY2 = yLimit
    } else if (p1.y > yLimit) {
        // p1 is above the limit
        val slope = (p2.y - p1.y) / (p2.x - p1.x)
        newX1 = p1.x + (yLimit - p1.y) / slope
        newY1 = yLimit
    } else if (p2.y > yLimit) {
        // p2 is above the limit
        val slope = (p2.y - p1.y) / (p2.x - p1.x)
        // p2 moves to the crossing by the same slope formula, so p1 (0,0), p2 (10,20) and yLimit
        // 10 give p2 (5,10).
        newX2 = p2.x + (yLimit - p2.y) / slope
        newY2 = yLimit
    }

    return Pair(Offset(newX1, newY1), Offset(newX2, newY2))
}

fun getTargetFinalCanvasPosition(
    position: Offset,
    currentAngle: Float,
    target: RouteTarget,
    offset: Float,
    yard: Float,
    isRight: Boolean,
    footballType: FootballType
): Offset {
    val fieldWidth = footballType.fieldWidthYards * yard
    val fieldHeight = footballType.fieldHeightYards * yard
    val normalizeCurrentAngle = normalizeAngle(currentAngle)

    return when {
        // An exact 0 or 180 is a vertical route, so the distance step is skipped: 0 runs offset
        // yards past the top edge and 180 offset yards past the bottom at fieldHeight.
        normalizeCurrentAngle == 0f -> {
            Offset(x = position.x, y = 0f - offset * yard)
        }
        normalizeCurrentAngle == 180f -> {
            Offset(x = position.x, y = fieldHeight + (offset * yard))
        }
        else -> {
            val x: Float = when {
                // For END targets an angle over 180 flips the side, so isRight sends the point
                // past the left edge; below 180, and for every other target, isRight goes past the
                // right edge.
                target == RouteTarget.END && normalizeCurrentAngle > 180f -> if (isRight) 0f - offset * yard else fieldWidth + (offset * yard)
                target == RouteTarget.END -> if (isRight) fieldWidth + (offset * yard) else 0f - offset * yard
                else -> if (isRight) fieldWidth + (offset * yard) else 0f - offset * yard
            }

            // calculateDistance gets the horizontal run to that edge plus the angle, and its
            // result drives the y step through the same sin((angle+90)°) term used in
            // getNewPosition.
            val distance = calculateDistance(
                x1 = x,
                x2 = position.x,
                angle = normalizeCurrentAngle,
            )
            val y = (position.y - (kotlin.math.sin((normalizeCurrentAngle + 90) / 180 * PI) * distance)).toFloat()

            return Offset(x, y)
        }
    }
}
