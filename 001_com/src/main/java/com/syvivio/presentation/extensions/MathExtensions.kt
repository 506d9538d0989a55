/*
 * Maps between field positions in yards and canvas pixels, and traces route lines drawn on the
 * canvas. One yard is the canvas width divided by fieldWidthYards. Field x is measured from the
 * canvas centre. Field y grows upward from a line fieldYardsBehind yards above the canvas bottom.
 * getFieldPosition and getPositionFromField invert each other for the same size and type. The
 * other functions step points along an angle, clip segments at a y limit, or extend a route past
 * the field edge.
 */
package com.syvivio.presentation.extensions

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

import com.syvivio.domain.FootballType
import com.syvivio.domain.RouteTarget
import com.syvivio.domain.extensions.calculateDistance
import com.syvivio.domain.extensions.normalizeAngle
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

fun getFieldPosition(
    size: IntSize,
    position: Offset,
    footballType: FootballType,
    fieldYardsBehind: Int = footballType.fieldYardsBehind
): Offset {
    // Example: width 530, fieldWidthYards 53, height 700, fieldYardsBehind 10 gives yard 10.
    // Position (2, 5) then maps to x 265+20=285 and y 700-100-50=550.
    val yard = size.width.toFloat() / footballType.fieldWidthYards
    val xPosition = size.width / 2 + position.x * yard
    val yPosition = size.height - yard * fieldYardsBehind - position.y * yard
    return Offset(x = xPosition, y = yPosition)
}

fun getPositionFromField(
    size: IntSize,
    position: Offset,
    footballType: FootballType,
    fieldYardsBehind: Int = footballType.fieldYardsBehind
): Offset {
    val yard = size.width.toFloat() / footballType.fieldWidthYards
    // size.width / 2 is integer division, as in getFieldPosition, so odd widths round down the
    // same way in both directions.
    val xPosition = (position.x - size.width / 2) / yard
    val yPosition = (size.height - yard  * fieldYardsBehind - position.y) / yard
    return Offset(x = xPosition, y = yPosition)
}

fun Offset.getNewPosition(
    currentAngle: Float,
    distance: Float,
    yard: Float,
    isRight: Boolean
): Offset {
    // Angles are degrees with 0 meaning straight up. At 0 the point moves distance*yard pixels up,
    // e.g. 5 yards at 10 px is 50 px. At 90 it moves left, or right when isRight mirrors x.
    val x = (this.x + cos((currentAngle + 90) / 180 * PI) * (distance * yard) * if (isRight) -1 else 1).toFloat()
    val y = (this.y - sin((currentAngle + 90) / 180 * PI) * (distance * yard)).toFloat()
    return Offset(x = x, y = y)
}

fun limitLineY(first: Offset, second: Offset, yLimit: Float): Pair<Offset, Offset> {
    var newX1 = first.x
    var newY1 = first.y
    var newX2 = second.x
    var newY2 = second.y

    // An endpoint above yLimit on the canvas slides along the segment's line onto yLimit. Example:
    // (0,0) to (10,20) with limit 5 has slope 2, so the first point becomes (2.5, 5).
    if (first.y < yLimit) {
        val slope = (second.y - first.y) / (second.x - first.x)
        newX1 = first.x + (yLimit - first.y) / slope
        newY1 = yLimit
    }

    if (second.y < yLimit) {
        val slope = (second.y - first.y) / (second.x - first.x)
        newX2 = second.x + (yLimit - second.y) / slope
        newY2 = yLimit
    }

    return Pair(
        Offset(newX1, newY1),
        Offset(newX2, newY2)
    )
}

// used when passing the canvas y coordinate when 0 is the top of the canvas
// with the field position, where 0 is the bottom of the canvas.
fun limitFieldPositionLineY(first: Offset, second: Offset, yLimit: Float): Pair<Offset, Offset> {
    var newX1 = first.x
    var newY1 = first.y
    var newX2 = second.x
    var newY2 = second.y

    // When both ends lie beyond the limit, the segment collapses onto yLimit and keeps its x
    // values instead of using the slope.
    if (first.y > yLimit && second.y > yLimit) {
        newX1 = first.x
        newY1 = yLimit
        newX2 = second.x
        newY2 = yLimit
    } else if (first.y > yLimit) {
        val slope = (second.y - first.y) / (second.x - first.x)
        newX1 = first.x + (yLimit - first.y) / slope
        newY1 = yLimit
    } else if (second.y > yLimit) {
        val slope = (second.y - first.y) / (second.x - first.x)
        newX2 = second.x + (yLimit - second.y) / slope
        newY2 = yLimit
    }

    return Pair(
        Offset(newX1, newY1),
        Offset(newX2, newY2)
    )
}

fun Offset.getTargetFinalCanvasPosition(
    currentAngle: Float,
    target: RouteTarget,
    offset: Float,
    yard: Float,
    isRight: Boolean,
    footballType: FootballType
): Offset {
    val fieldWidth = footballType.fieldWidthYards * yard
    val fieldHeight = footballType.fieldHeightYards * yard
    val normalizeCurrentAngle = currentAngle.normalizeAngle()

    // The comparisons are exact, so only angles that normalize to exactly 0 or 180 take the
    // straight vertical branches.
    return if (normalizeCurrentAngle == 0f) {
        // up
        Offset(
            x = this.x,
            y = 0f - offset * yard
        )
    } else if (normalizeCurrentAngle == 180f) {
        // down
        Offset(
            x = this.x,
            y = fieldHeight + offset * yard
        )
    } else {
        // x is offset yards past the left or right edge. For END targets with angles over 180 the
        // side chosen for isRight is swapped.
        val x: Float =
            if (target == RouteTarget.END && normalizeCurrentAngle > 180f) {
                if (isRight) {
                    0f - offset * yard
                } else {
                    fieldWidth + offset * yard
                }
            } else if (target == RouteTarget.END) {
                if (isRight) {
                    fieldWidth + offset * yard
                } else {
                    0f - offset * yard
                }
            } else {
                if (isRight) {
                    fieldWidth + offset * yard
                } else {
                    0f - offset * yard
                }
            }

        val distance = calculateDistance(
            x = x,
            xCord = this.x,
            angle = normalizeCurrentAngle
        )
        // y rises by sin(angle+90°) times the distance calculateDistance gives for reaching that
        // x.
        val y = (this.y - sin((normalizeCurrentAngle + 90) / 180 * PI) * distance).toFloat()

        Offset(x, y)
    }
}
