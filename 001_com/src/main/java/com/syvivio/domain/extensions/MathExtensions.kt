package com.syvivio.domain.extensions

import androidx.compose.ui.geometry.Offset
import com.syvivio.domain.FootballType
import com.syvivio.domain.RouteTarget
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

fun distanceBetweenTwoPoints(start: Offset, end: Offset): Float {
    val distAlongX = end.x - start.x
    val distAlongY = end.y - start.y

    return sqrt(distAlongX * distAlongX + distAlongY * distAlongY)
}

/**
 * Angles are measured clockwise from +y, so atan2 takes (deltaX, deltaY) in that order; e.g. delta
 * (1, 0) gives 90, delta (0, -1) gives 180.
 */
fun getAngle(start: Offset, end: Offset): Float {
    val deltaX = end.x - start.x
    val deltaY = end.y - start.y

    // Calculate the angle in radians and convert to degrees
    val angleInDegrees = atan2(deltaX, deltaY).toDouble() * (180 / PI)

    // Normalize to [0, 360)
    val normalizedAngle = if (angleInDegrees < 0) angleInDegrees + 360 else angleInDegrees

    // Cut to 2 decimals
    val cutAngle = (normalizedAngle.toFloat() * 100).toInt() / 100f

    return cutAngle
}


/**
 * Inverse of getAngle: angle 90 with distance 5 from (0, 0) gives (5, 0), since x uses sin and y
 * uses cos.
 */
fun Offset.getNewPosition(
    angle: Float,
    distance: Float,
): Offset {
    val newX = (x + sin(angle / 180 * PI) * distance).toFloat()
    val newY = (y + cos(angle / 180 * PI) * distance).toFloat()

    return Offset(newX, newY)
}

// Takes the origin, the current angle facing and the destination, and returns the radius
// and the signed sweep angle of the arc from the origin to the destination that starts
// tangent to the current heading.
fun getCurveFromPoint(
    origin: Offset,
    currentAngle: Float,
    target: Offset,
): Pair<Float, Float> {
    val px = origin.x
    val py = origin.y
    val tx = target.x
    val ty = target.y

    // Start heading direction (degrees → radians, clockwise from north)
    val ang = currentAngle * PI / 180.0
    val sinAng = sin(ang)
    val cosAng = cos(ang)

    // Perp bisector of PT as line: Perpendicular to the line connecting origin and target
    val vx = tx - px
    val vy = ty - py
    val mx = (px + tx) / 2.0
    val my = (py + ty) / 2.0

    // (x - mx)*vx + (y - my)*vy = 0, parametrized as C = M + t*(-vy, vx)
    val perpx = -vy
    val perpy = vx

    // Line: P + s*(sinAng, cosAng) = M + t*(perpx, perpy)
    // Solve for s (distance along tangent to circle center)
    val denom = sinAng * perpy - cosAng * perpx
    var cx: Double
    var cy: Double
    var s: Double

    // Below 1e-6 the heading is treated as parallel to origin→target and no finite intersection
    // exists.
    if (abs(denom) > 1e-6) {
        s = ((mx - px) * perpy - (my - py) * perpx) / denom
        cx = px + s * sinAng
        cy = py + s * cosAng

        // If center is "behind" (s < 0), use fallback
        if (s < 0) {
            cx = mx
            cy = my
        }
    } else {
        // Tangent parallel to PT: Fallback to midpoint (semicircle)
        cx = mx
        cy = my
    }

    // Radius to center
    val dx = cx - px
    val dy = cy - py
    val r = sqrt(dx * dx + dy * dy).toFloat()

    // SignedAngleDeg from P->T relative to the heading at P (end tangent - start tangent)
    val endRel = atan2((tx - cx), (ty - cy))
    // Subtracting currentAngle makes the result a turn relative to the heading, positive meaning
    // clockwise.
    var deg = endRel * 180.0 / PI - currentAngle
    // Normalize to [-180,180] for shortest arc/CW or CCW
    if (deg > 180.0) deg -= 360.0
    if (deg < -180.0) deg += 360.0
    val signed = deg.toFloat()

    return Pair(r, signed)
}

/**
 * Returns |x1 - x2| / |sin(angle)|, the length along the heading needed to cover that horizontal
 * gap; e.g. gap 10 at angle 30 gives 20. At angle 0 or 180 the divisor is near zero.
 */
fun calculateDistance(
    x1: Float,
    x2: Float,
    angle: Float,
): Float {
    val rotatedAngle = (angle + 90) / 180 * PI

    // Calculate the cosine of the rotated angle
    val cosValue = cos(rotatedAngle)

    // Calculate the side length opposite the angle
    return abs((x1 - x2) / cosValue.toFloat())
}

/**
 * Adding 360 before the second % keeps negatives in range: -90 becomes 270.
 */
fun normalizeAngle(angle: Float): Float = ((angle % 360) + 360) % 360

fun getTargetFinalFieldPosition(
    origin: Offset,
    currentAngle: Float,
    target: RouteTarget,
    offset: Float,
    isRight: Boolean,
    footballType: FootballType,
): Offset {
    val normalizeCurrentAngle = normalizeAngle(currentAngle)

    // Exact 0 and 180 are handled apart because calculateDistance would divide by roughly zero
    // there.
    val newPosition = when (normalizeCurrentAngle) {
        0f -> {
            Offset(origin.x, footballType.fieldHeightYards + offset)
        }

        180f -> {
            Offset(origin.x, 0 - offset)
        }

        else -> {
            val outX = when {
                // For END with a heading in the left half (above 180), isRight picks the opposite
                // sideline to the other branches.
                target == RouteTarget.END && normalizeCurrentAngle > 180f -> {
                    if (isRight)
                        -footballType.fieldHalfWidthYards - offset
                    else
                        footballType.fieldHalfWidthYards + offset
                }

                target == RouteTarget.END -> {
                    if (isRight)
                        footballType.fieldHalfWidthYards + offset
                    else
                        -footballType.fieldHalfWidthYards - offset
                }

                else -> {
                    if (isRight)
                        footballType.fieldHalfWidthYards + offset
                    else
                        -footballType.fieldHalfWidthYards - offset
                }
            }

            val distance = calculateDistance(outX, origin.x, normalizeCurrentAngle)

            val newX = outX
            // sin(angle + 90) equals cos(angle), so this is the y step of getNewPosition over the
            // computed distance.
            val newY = (origin.y + sin((normalizeCurrentAngle + 90) / 180 * PI) * distance).toFloat()

            Offset(newX, newY)
        }
    }

    return newPosition
}

fun quadraticBezier(
    start: Offset,
    control: Offset,
    end: Offset,
    t: Float,
): Offset {
    val oneMinusT = 1f - t

    val a = start * (oneMinusT * oneMinusT)
    val b = control * (2 * oneMinusT * t)
    val c = end * (t * t)

    return a + b + c
}

fun quadraticBezierTangent(
    start: Offset,
    control: Offset,
    end: Offset,
    t: Float,
): Offset {
    val a = control - start
    val b = end - control

    // Derivative of quadraticBezier with respect to t; at t = 0 it is 2*(control - start).
    val c = a * (2f * (1f - t))
    val d = b * (2f * t)

    return c + d
}

fun Float.toRadians(): Float = this * PI.toFloat() / 180f
fun Float.toDegrees(): Float = this * 180f / PI.toFloat()
