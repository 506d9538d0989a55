/*
 * Draws a selection outline around a formation player on a Compose DrawScope. It picks circle,
 * star, square or triangle geometry from the player's shape, scales it from roundRadius and yard,
 * and returns a length computed for that outline. Two small mappers follow: one turns a Football
 * into a FormationPlayer, and one copies a player while optionally clearing one of its routes.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.syvivio.domain.Football
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.FormationPlayerShape
import com.syvivio.domain.RouteType
import com.syvivio.domain.extensions.distanceBetweenTwoPoints
import com.syvivio.presentation.extensions.getNewPosition
import kotlin.math.cos
import kotlin.math.sin

/**
 * Every shape strokes with width yard / 8 and the given pathEffect. isRight and triangleOffsetY
 * only matter for the triangle.
 */
fun DrawScope.drawPlayerSelectionHighlight(
    player: FormationPlayer,
    center: Offset,
    yard: Float,
    roundRadius: Float,
    color: Color,
    pathEffect: PathEffect,
    isRight: Boolean,
    triangleOffsetY: Float = 0f,
): Float =
    when (player.shape) {
        FormationPlayerShape.CIRCLE -> {
            // The ring sits yard / 5 outside the player's radius, and the returned value is the
            // circumference of that padded circle.
            val perimeter = 2f * Math.PI.toFloat() * (roundRadius + yard / 5f)
            drawCircle(
                color = color,
                radius = roundRadius + yard / 5f,
                center = center,
                style = Stroke(width = yard / 8f, pathEffect = pathEffect),
            )
            perimeter
        }
        FormationPlayerShape.STAR -> {
            // Points reach 1.8 times roundRadius and notches 1.08 times, so roundRadius 10 gives
            // 18 and 10.8.
            val outerRadius = roundRadius * 1.5f * 1.2f
            val innerRadius = roundRadius * 0.9f * 1.2f
            val angleStep = 2.0 * Math.PI / 5
            // Starting at -π/2 puts the first point straight above the center, because screen y
            // grows downward. Points are 72° apart, and each notch sits 36° after its point.
            val startAngle = -Math.PI / 2
            val path = Path()
            var perimeter = 0.0f
            var lastPoint = Offset.Zero
            for (i in 0 until 5) {
                val outerAngle = (startAngle + angleStep * i).toFloat()
                val innerAngle = (startAngle + angleStep * (i + 0.5)).toFloat()
                val outerX = center.x + outerRadius * cos(outerAngle)
                val outerY = center.y + outerRadius * sin(outerAngle)
                val innerX = center.x + innerRadius * cos(innerAngle)
                val innerY = center.y + innerRadius * sin(innerAngle)
                // The first outer point only starts the path. Later points add the segment from
                // the previous notch, and every notch adds the segment from its point.
                if (i == 0) {
                    lastPoint = Offset(outerX, outerY)
                    path.moveTo(outerX, outerY)
                } else {
                    perimeter += distanceBetweenTwoPoints(lastPoint, Offset(outerX, outerY))
                    lastPoint = Offset(outerX, outerY)
                    path.lineTo(outerX, outerY)
                }
                perimeter += distanceBetweenTwoPoints(lastPoint, Offset(innerX, innerY))
                lastPoint = Offset(innerX, innerY)
                path.lineTo(innerX, innerY)
            }
            path.close()
            drawPath(
                path = path,
                color = color,
                style = Stroke(width = yard / 8f, pathEffect = pathEffect),
            )
            perimeter
        }
        FormationPlayerShape.SQUARE -> {
            // Half the side is roundRadius + yard / 5, which matches the topLeft offset, so the
            // square is centered. roundRadius 10 and yard 10 give side 24 and perimeter 96.
            val side = roundRadius * 2f + yard / 2.5f
            val perimeter = side * 4f
            drawRect(
                color = color,
                topLeft = Offset(center.x - roundRadius - yard / 5f, center.y - roundRadius - yard / 5f),
                size = Size(side, side),
                style = Stroke(width = yard / 8f, pathEffect = pathEffect),
            )
            perimeter
        }
        FormationPlayerShape.TRIANGLE -> {
            val height = yard
            val verticalScaleFactor = 2.4f
            val horizontalMagnitude = 1.2f
            // The corners are built from a point one yard below the center. getNewPosition is
            // called at -90° and 90° with magnitude 1.2, and at 0° with 2.4.
            val startingPoint = Offset(center.x, center.y + height)
            val firstPoint = getNewPosition(startingPoint, -90.0f, horizontalMagnitude, yard, isRight)
            val secondPoint = getNewPosition(startingPoint, 90.0f, horizontalMagnitude, yard, isRight)
            val thirdPoint = getNewPosition(startingPoint, 0.0f, verticalScaleFactor, yard, isRight)
            val trianglePath =
                Path().apply {
                    // triangleOffsetY moves all three drawn corners equally, so the perimeter
                    // taken from the unshifted points has the same length.
                    moveTo(firstPoint.x, firstPoint.y + triangleOffsetY)
                    lineTo(secondPoint.x, secondPoint.y + triangleOffsetY)
                    lineTo(thirdPoint.x, thirdPoint.y + triangleOffsetY)
                    close()
                }
            val perimeter =
                distanceBetweenTwoPoints(firstPoint, secondPoint) +
                    distanceBetweenTwoPoints(secondPoint, thirdPoint) +
                    distanceBetweenTwoPoints(thirdPoint, firstPoint)
            drawPath(
                path = trianglePath,
                color = color,
                style = Stroke(width = yard / 8f, pathEffect = pathEffect),
            )
            perimeter
        }
    }

/**
 * The football's color is passed twice, and null goes to the second argument and to motionRoute.
 */
fun Football.toSyntheticPlayer(): FormationPlayer =
    FormationPlayer(
        id,
        null,
        color,
        color,
        position.x,
        position.y,
        route = route,
        alternativeRoute = alternativeRoute,
        motionRoute = null,
    )

/**
 * When keepExistingRoute is true, every route is kept. Otherwise only the route matching routeType
 * is cleared.
 */
fun FormationPlayer.copyWithoutRoute(
    routeType: RouteType,
    keepExistingRoute: Boolean,
): FormationPlayer =
    when (routeType) {
        RouteType.REGULAR -> copy(route = if (keepExistingRoute) route else null)
        RouteType.ALTERNATIVE -> copy(alternativeRoute = if (keepExistingRoute) alternativeRoute else null)
        RouteType.MOTION -> copy(motionRoute = if (keepExistingRoute) motionRoute else null)
    }
