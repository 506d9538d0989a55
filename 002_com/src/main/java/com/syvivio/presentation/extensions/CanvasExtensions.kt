/*
 * Paints a football play diagram on a Compose canvas: the striped field with its lines and
 * numbers, players and their motion, alternative and regular routes, route endings, delay
 * stopwatches, notes and free shapes. Positions come in field yards, and getFieldPosition turns
 * them into pixels. One yard is the canvas width divided by fieldWidthYards, and x runs from the
 * canvas centre. drawRouteStep walks a step list recursively, handing each step's end point and
 * heading to the next step. drawPlayerWithRoute paints the routes first and then the marker, which
 * it places by replaying motion and route elapsed times.
 */
package com.syvivio.presentation.extensions

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StampedPathEffectStyle
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import com.syvivio.domain.FootballType
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.FormationPlayerShape
import com.syvivio.domain.Momentum
import com.syvivio.domain.Note
import com.syvivio.domain.Route
import com.syvivio.domain.RouteEndType
import com.syvivio.domain.RouteStep
import com.syvivio.domain.RouteType
import com.syvivio.domain.Shape
import com.syvivio.domain.Team
import com.syvivio.domain.calculateElapsedFieldMomentum
import com.syvivio.domain.calculateFinalFieldMomentum
import com.syvivio.domain.extensions.getAngle
import com.syvivio.domain.themes.FieldVariant
import kotlin.math.PI
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

// DrawScope Extensions

fun DrawScope.drawRouteDistance(
    start: Offset,
    end: Offset,
    yard: Float,
    routeColor: Color,
    routeType: RouteType,
    alternativeColor: Color,
    isLastStep: Boolean,
) {
    // Every route type uses a stroke one third of a yard wide, and a gradient of two equal colours
    // paints a solid colour. REGULAR is a plain solid line in routeColor. A routeType other than
    // the three handled here draws no line, though the joint dot below is still drawn.
    if (RouteType.REGULAR == routeType) {
        drawLine(
            brush = Brush.linearGradient(listOf(routeColor, routeColor)),
            start = start,
            end = end,
            strokeWidth = (yard / 3F),
        )
    } else if (RouteType.ALTERNATIVE == routeType) {
        // ALTERNATIVE is drawn in two layers, and the order matters. A solid line in
        // alternativeColor goes down first, then the dashed routeColor line is drawn over it. The
        // gaps between dashes therefore show alternativeColor rather than whatever lies under the
        // route.
        drawLine(
            brush = Brush.linearGradient(listOf(alternativeColor, alternativeColor)),
            start = start,
            end = end,
            strokeWidth = (yard / 3F),
        )
        drawLine(
            brush = Brush.linearGradient(listOf(routeColor, routeColor)),
            start = start,
            end = end,
            strokeWidth = (yard / 3F),
            pathEffect = getAlternativeRoutePathEffect(yard),
        )
    } else if (RouteType.MOTION == routeType) {
        // MOTION is a single routeColor line stamped with the zigzag from getMotionPathEffect, and
        // has no underlay.
        drawLine(
            brush = Brush.linearGradient(listOf(routeColor, routeColor)),
            start = start,
            end = end,
            strokeWidth = (yard / 3F),
            pathEffect = getMotionPathEffect(yard),
        )
    }
    // A dot marks the joint at the end of every step except the last; the caller draws the route
    // ending there instead. Motion joints are half the size: with a 12 px yard, a motion dot has
    // radius 1 px and any other route's dot has radius 2 px.
    if (!isLastStep) {
        drawCircle(
            color = routeColor,
            radius = if (RouteType.MOTION == routeType) (yard / 12F) else (yard / 6F),
            center = end,
        )
    }
}

/**
 * Draws a stopwatch badge centred on position, showing the delay in seconds. All sizes scale from
 * inset, which is three quarters of a yard and serves as the dial radius. The pieces are layered
 * in a fixed order so that later fills cover parts of earlier strokes.
 */
fun DrawScope.drawRouteDelay(
    millis: Int,
    position: Offset,
    yard: Float,
    color: Color,
    textMeasurer: TextMeasurer,
) {
    val inset = yard * 0.75f
    val center = position

    // This is the side button, drawn first on purpose. It runs from about 0.79 inset to about 1.21
    // inset from the centre, so the filled dial drawn next hides its inner end and only the part
    // outside the rim shows.
    drawLine(
        color = color,
        start = Offset(
            x = center.x + inset * 0.45f,
            y = center.y - inset * 0.65f,
        ),
        end = Offset(
            x = center.x + inset * 0.75f,
            y = center.y - inset * 0.95f,
        ),
        strokeWidth = inset * 0.25f,
        cap = StrokeCap.Round,
    )

    // The dial is filled with the contrast of color so the number stays readable over the route
    // line beneath it. This fill also covers the inner end of the side button.
    drawCircle(
        color = color.contrastColor(),
        radius = inset,
        center = center,
    )

    // The rim is a stroke one fifth of inset wide, drawn over the fill at the same radius.
    drawCircle(
        color = color,
        radius = inset,
        center = center,
        style = Stroke(width = inset * 0.2F),
    )

    // The crown bar is horizontal and 0.7 inset wide, centred 1.35 inset above the centre. That
    // places it clear of the rim, whose outer edge reaches 1.1 inset.
    drawLine(
        color = color,
        start = Offset(
            x = center.x - inset * 0.35f,
            y = center.y - inset * 1.35f,
        ),
        end = Offset(
            x = center.x + inset * 0.35f,
            y = center.y - inset * 1.35f,
        ),
        strokeWidth = inset * 0.25f,
        cap = StrokeCap.Round,
    )

    // Milliseconds are turned into seconds, run through format(1) and followed by a double-quote
    // mark used as the seconds sign. For example, 1500 gives 1.5 before formatting.
    val textToDraw = "${(millis / 1000.0F).format(1)}\""
    // The font size is 0.85 inset, about 0.64 yard, converted from pixels to sp, so the text
    // scales with the field.
    val textLayoutResult = textMeasurer.measure(
        text = textToDraw,
        style = TextStyle(
            color = color,
            fontSize = (inset * 0.85f).toSp(),
            fontWeight = FontWeight.Bold,
        ),
    )
    // Subtracting half the measured width and height centres the text on the dial.
    drawText(
        textLayoutResult = textLayoutResult,
        topLeft = Offset(
            x = center.x - textLayoutResult.size.width / 2,
            y = center.y - textLayoutResult.size.height / 2,
        ),
    )
}

/**
 * Draws a football icon as an oval with laces, rotated about position by angle (−45 degrees by
 * default). Everything inside the rotate block turns with the ball, so the laces stay aligned with
 * the oval at any angle. Sizes scale from yard: the ball is 2 yards wide and 2 / 1.65 ≈ 1.21 yards
 * tall.
 */
fun DrawScope.drawFootball(
    position: Offset,
    yard: Float,
    angle: Float = -45f,
    color: Color,
) {
    // radiusWidth is used as the full width of the oval, not half of it, and radiusHeight is the
    // full height.
    val radiusWidth = yard * 2f
    val radiusHeight = radiusWidth / 1.65F
    val lacesColor = color.contrastColor()
    rotate(
        degrees = angle,
        pivot = position,
    ) {
        drawOval(
            color = color,
            topLeft = Offset(
                x = position.x - radiusWidth / 2,
                y = position.y - radiusHeight / 2,
            ),
            size = Size(radiusWidth, radiusHeight),
        )
        // Four short vertical stitches cross a horizontal seam. With a 12 px yard the ball is 24
        // px wide, each stitch is 4 px long and 1 px thick, and stitches are 2 px apart.
        val laceCount = 4
        val laceLength = radiusWidth / 6
        val laceWidth = laceLength / 4
        val laceGap = laceLength / 2
        // Although it is named startY, this value is the x coordinate of the first stitch. It
        // starts from position.x and backs off half the row's span, which centres the row. In the
        // 12 px example, (4 − 1) × (1 + 2) / 2 = 4.5, so the stitches sit at −4.5, −1.5, 1.5 and
        // 4.5 px from the centre.
        val startY = position.x - (laceCount - 1) * (laceWidth + laceGap) / 2
        for (i in 0 until laceCount) {
            val yOffset = startY + i * (laceWidth + laceGap)
            drawLine(
                color = lacesColor,
                start = Offset(
                    x = yOffset,
                    y = position.y - laceLength / 2,
                ),
                end = Offset(
                    x = yOffset,
                    y = position.y + laceLength / 2,
                ),
                strokeWidth = laceWidth,
            )
        }
        // The seam is horizontal, half the ball's width long, and as thick as a stitch.
        drawLine(
            color = lacesColor,
            start = Offset(
                x = position.x - radiusWidth / 4,
                y = position.y,
            ),
            end = Offset(
                x = position.x + radiusWidth / 4,
                y = position.y,
            ),
            strokeWidth = laceWidth,
        )
    }
}

/**
 * Draws a note as centred bold text on a tinted rounded box at the note's field position, and
 * returns the box's canvas bounds. The returned Rect uses exactly the same top-left and size as
 * the drawn background, so it matches what is painted.
 */
fun DrawScope.drawNote(
    note: Note,
    footballType: FootballType,
    yard: Float,
    textMeasurer: TextMeasurer,
    fieldYardsBehind: Int = footballType.fieldYardsBehind
): Rect {
    // note.position is in field yards; getFieldPosition turns it into the canvas point the box is
    // centred on.
    val position = getFieldPosition(
        position = Offset(x = note.position.x, y = note.position.y),
        footballType = footballType,
        fieldYardsBehind = fieldYardsBehind
    )
    // The font size scales with both yard and the note's own fontSize factor, trimmed by 0.9. For
    // example, with a 10 px yard and fontSize 2, the text is 18 px before conversion to sp.
    val textMeasured = textMeasurer.measure(
        text = note.text,
        style = TextStyle(
            color = note.color,
            fontSize = (yard * note.fontSize * 0.9f).toSp(),
            fontWeight = FontWeight.Bold
        )
    )
    // Padding of a quarter yard is added on every side, so the box is half a yard wider and half a
    // yard taller than the measured text.
    val padding = yard * 0.25f
    val w = textMeasured.size.width + padding * 2
    val h = textMeasured.size.height + padding * 2

    // The background is the note colour at 18% alpha, so the field shows through.
    drawRoundRect(
        color = note.color.copy(alpha = 0.18f),
        topLeft = Offset(position.x - w / 2, position.y - h / 2),
        size = Size(w, h),
        cornerRadius = CornerRadius(yard * 0.2f)
    )
    // A selected note gets an outline in its full colour, one eighth of a yard wide, over the same
    // rounded box.
    if (note.isSelected) {
        drawRoundRect(
            color = note.color,
            topLeft = Offset(position.x - w / 2, position.y - h / 2),
            size = Size(w, h),
            cornerRadius = CornerRadius(yard * 0.2f),
            style = Stroke(width = yard / 8F)
        )
    }
    // The text is centred on the same point as the box, using its measured size.
    drawText(
        textLayoutResult = textMeasured,
        topLeft = Offset(
            position.x - textMeasured.size.width / 2f,
            position.y - textMeasured.size.height / 2f
        )
    )
    return Rect(Offset(position.x - w / 2, position.y - h / 2), Size(w, h))
}

/**
 * Draws a free Rect, Circle or Oval shape stored in field yards and, when it is selected, a
 * selection outline with five handles. Field y grows upward while canvas y grows downward, because
 * getFieldPosition subtracts y from the canvas height. A stored topLeft therefore maps to the
 * canvas top-left, and the lower corners are reached by subtracting the height in field units.
 * Handles are discs one fifth of a yard in radius.
 */
fun DrawScope.drawShape(
    shape: Shape,
    footballType: FootballType,
    yard: Float,
    fieldYardsBehind: Int = footballType.fieldYardsBehind
) {
    // The outline and handles use the contrast of the shape's colour so they stay visible over the
    // fill.
    val selectedColor = shape.color.contrastColor()
    when (shape) {
        is Shape.Rect -> {
            // The size is stored in yards; multiplying by yard gives pixels.
            drawRect(
                color = shape.color,
                topLeft = getFieldPosition(shape.topLeft, footballType, fieldYardsBehind),
                size = shape.size * yard,
            )
            // When selected, a Rect gets a stroke outline and five handles: four corners and the
            // centre.
            if (shape.isSelected) {
                drawRect(
                    color = selectedColor,
                    topLeft = getFieldPosition(
                        position = shape.topLeft,
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                    size = shape.size * yard,
                    style = Stroke(width = yard / 8F),
                )
                // This handle sits on the top-left corner.
                drawCircle(
                    color = selectedColor,
                    radius = (yard / 5F),
                    center = getFieldPosition(
                        position = shape.topLeft,
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                )
                // This handle sits on the top-right corner: width added in x, with y unchanged.
                drawCircle(
                    color = selectedColor,
                    radius = (yard / 5F),
                    center = getFieldPosition(
                        position = shape.topLeft + Offset(x = shape.size.width, y = 0f),
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                )
                // This handle sits on the bottom-left corner, which is height lower in field y.
                drawCircle(
                    color = selectedColor,
                    radius = (yard / 5F),
                    center = getFieldPosition(
                        position = shape.topLeft + Offset(x = 0f, y = -shape.size.height),
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                )
                // This handle sits on the bottom-right corner.
                drawCircle(
                    color = selectedColor,
                    radius = (yard / 5F),
                    center = getFieldPosition(
                        position = shape.topLeft + Offset(
                            x = shape.size.width,
                            y = -shape.size.height
                        ),
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                )
                // This handle sits at the centre: half the width across and half the height down
                // in field y.
                drawCircle(
                    color = selectedColor,
                    radius = (yard / 5F),
                    center = getFieldPosition(
                        position = shape.topLeft + Offset(
                            x = shape.size.width / 2F,
                            y = shape.size.height / -2F
                        ),
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                )
            }
        }

        is Shape.Circle -> {
            // The radius is stored in yards and converted to pixels.
            drawCircle(
                color = shape.color,
                radius = (shape.radius * yard),
                center = getFieldPosition(
                    position = shape.center,
                    footballType = footballType,
                    fieldYardsBehind = fieldYardsBehind
                ),
            )
            if (shape.isSelected) {
                // This is the top-left corner of the circle's bounding square in field units: one
                // radius left and one radius up, because field y grows upward.
                val topLeft = shape.center + Offset(-shape.radius, shape.radius)
                // The selection outline is a square with a side of two radii in pixels, anchored
                // at that top-left corner.
                drawRect(
                    color = selectedColor,
                    topLeft = getFieldPosition(
                        topLeft,
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                    size = Size((shape.radius * yard) * 2f, (shape.radius * yard) * 2F),
                    style = Stroke(width = yard / 8F),
                )
                // This handle sits on the top-left corner of the bounding square.
                drawCircle(
                    color = selectedColor,
                    radius = (yard / 5F),
                    center = getFieldPosition(
                        topLeft,
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                )
                // This handle sits on the top-right corner of the bounding square.
                drawCircle(
                    color = selectedColor,
                    radius = (yard / 5F),
                    center = getFieldPosition(
                        position = shape.center + Offset(x = shape.radius, y = shape.radius),
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                )
                // This handle sits on the bottom-left corner of the bounding square.
                drawCircle(
                    color = selectedColor,
                    radius = (yard / 5F),
                    center = getFieldPosition(
                        position = shape.center + Offset(x = -shape.radius, y = -shape.radius),
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                )
                // This handle sits on the bottom-right corner of the bounding square.
                drawCircle(
                    color = selectedColor,
                    radius = (yard / 5F),
                    center = getFieldPosition(
                        position = shape.center + Offset(x = shape.radius, y = -shape.radius),
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                )
                // The fifth handle marks the circle's centre.
                drawCircle(
                    color = selectedColor,
                    radius = (yard / 5F),
                    center = getFieldPosition(
                        position = shape.center,
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                )
            }
        }

        is Shape.Oval -> {
            // The oval fills its bounding box, using the same field-to-canvas mapping as Rect.
            drawOval(
                color = shape.color,
                topLeft = getFieldPosition(
                    position = shape.topLeft,
                    footballType = footballType,
                    fieldYardsBehind = fieldYardsBehind
                ),
                size = shape.size * yard,
            )
            // Selection for an Oval mirrors the Rect case: an outline around the bounding box,
            // four corner handles and a centre handle.
            if (shape.isSelected) {
                drawRect(
                    color = selectedColor,
                    topLeft = getFieldPosition(
                        position = shape.topLeft,
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                    size = shape.size * yard,
                    style = Stroke(width = yard / 8F),
                )
                // This handle sits on the top-left corner of the bounding box.
                drawCircle(
                    radius = (yard / 5F),
                    color = selectedColor,
                    center = getFieldPosition(
                        position = shape.topLeft,
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                )
                // This handle sits on the top-right corner of the bounding box.
                drawCircle(
                    color = selectedColor,
                    radius = (yard / 5F),
                    center = getFieldPosition(
                        position = shape.topLeft + Offset(x = shape.size.width, y = 0f),
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                )
                // This handle sits on the bottom-left corner of the bounding box.
                drawCircle(
                    color = selectedColor,
                    radius = (yard / 5F),
                    center = getFieldPosition(
                        position = shape.topLeft + Offset(x = 0f, y = -shape.size.height),
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                )
                // This handle sits on the bottom-right corner of the bounding box.
                drawCircle(
                    color = selectedColor,
                    radius = (yard / 5F),
                    center = getFieldPosition(
                        position = shape.topLeft + Offset(
                            x = shape.size.width,
                            y = -shape.size.height
                        ),
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                )
                // This handle sits at the centre of the bounding box.
                drawCircle(
                    color = selectedColor,
                    radius = (yard / 5F),
                    center = getFieldPosition(
                        position = shape.topLeft + Offset(
                            x = shape.size.width / 2F,
                            y = shape.size.height / -2F
                        ),
                        footballType = footballType,
                        fieldYardsBehind = fieldYardsBehind
                    ),
                )
            }
        }
    }
}

/**
 * Draws one player's motion, alternative and regular routes and, when no route type is being
 * edited, the player's marker and tag at an animated spot. The motion starts at the player's own
 * position. The other two routes start where the motion ends, taken from
 * calculateFinalFieldMomentum. The marker's spot first advances motionElapsedTime along the
 * motion, then routeElapsedTime along either the regular or the alternative route. The field's
 * canvas height and width set the yard size, so this must run inside the field-sized DrawScope.
 */
fun DrawScope.drawPlayerWithRoute(
    textMeasurer: TextMeasurer,
    player: FormationPlayer,
    isEditingRoute: RouteType?,
    footballType: FootballType,
    middleLine: Float,
    alternativeColor: Color,
    fieldYardsBehind: Int = footballType.fieldYardsBehind,
    isAnimationAltPlay: Boolean = false,
    motionElapsedTime: Int = 0,
    routeElapsedTime: Int = 0,
) {
    // The side is decided in field coordinates, by comparing player.x with middleLine. isRight is
    // passed on to every route calculation, which mirrors steps for players right of middleLine.
    val isPlayerRight = player.x > middleLine
    val route = player.route
    val altRoute = player.alternativeRoute
    val motionRoute = player.motionRoute
    // One yard in pixels, the same formula getFieldPosition uses.
    val yard = this.size.width / footballType.fieldWidthYards

    // This is where the motion leaves the player. With no motion route, it falls back to a
    // Momentum at the player's own position with zero angle and zero as its last value, so the
    // other routes start at the player.
    val motionMomentum = motionRoute?.let {
        it.calculateFinalFieldMomentum(
            startPosition = Offset(player.x, player.y),
            initialAngle = 0F,
            isRight = isPlayerRight,
            footballType = footballType,
        )
    } ?: Momentum(Offset(player.x, player.y), 0F, 0)

    // The marker's radius is one yard.
    val roundRadius = yard
    // positionMotion is first the canvas start of the motion. It is reassigned further down to
    // hold the animated marker spot.
    var positionMotion = getFieldPosition(
        position = Offset(player.x, player.y),
        footballType = footballType,
        fieldYardsBehind = fieldYardsBehind,
    )

    // The regular and alternative routes start from the end of the motion, converted to canvas
    // pixels.
    var positionRoute = getFieldPosition(
        position = motionMomentum.position,
        footballType = footballType,
        fieldYardsBehind = fieldYardsBehind,
    )

    // The side for the post-motion routes comes from where the motion ends. A motion that crosses
    // middleLine therefore mirrors those routes differently from the motion itself.
    val isFinalPositionRight = motionMomentum.position.x > middleLine

    var animatedPlayerPosition: Offset?

    val textPlayerTagToDraw: String? = player.tag
    // The tag font is one yard tall in pixels, converted to sp, so it fits inside the
    // one-yard-radius marker.
    val textFontSize = roundRadius.toSp()
    val contrastColor = player.color.contrastColor()
    val textPlayerTagStyle = TextStyle(
        color = contrastColor,
        fontSize = textFontSize
    )

    // While any route type is being edited, every route drawn here is dimmed to 40% alpha.
    val compassPathColor = if (isEditingRoute == null) {
        player.routeColor
    } else {
        player.routeColor.copy(alpha = 0.4f)
    }

    // The route type currently being edited is left out of this pass. The order is motion, then
    // alternative, then regular, so the regular route is painted over the others where they
    // overlap.
    if (isEditingRoute != RouteType.MOTION) {
        motionRoute?.steps?.let { steps ->
            if (steps.isNotEmpty()) {
                drawRouteStep(
                    position = positionMotion,
                    initialAngle = 0F,
                    index = 0,
                    steps = steps,
                    yard = yard,
                    isRight = isPlayerRight,
                    routeColor = compassPathColor,
                    footballType = footballType,
                    routeEndType = motionRoute.endType,
                    routeType = RouteType.MOTION,
                    alternativeColor = alternativeColor,
                    fieldYardsBehind = fieldYardsBehind,
                    textMeasurer = textMeasurer,
                )
            }
        }
    }

    // The alternative route starts after the motion and uses the post-motion side.
    if (isEditingRoute != RouteType.ALTERNATIVE) {
        altRoute?.steps?.let { steps ->
            if (steps.isNotEmpty()) {
                drawRouteStep(
                    position = positionRoute,
                    initialAngle = 0F,
                    index = 0,
                    steps = steps,
                    yard = yard,
                    isRight = isFinalPositionRight,
                    routeColor = compassPathColor,
                    footballType = footballType,
                    routeEndType = altRoute.endType,
                    routeType = RouteType.ALTERNATIVE,
                    alternativeColor = alternativeColor,
                    fieldYardsBehind = fieldYardsBehind,
                    textMeasurer = textMeasurer,
                )
            }
        }
    }

    // The regular route is drawn last of the three, from the same start and on the same side as
    // the alternative route.
    if (isEditingRoute != RouteType.REGULAR) {
        route?.steps?.let { steps ->
            if (steps.isNotEmpty()) {
                drawRouteStep(
                    position = positionRoute,
                    initialAngle = 0F,
                    index = 0,
                    steps = steps,
                    yard = yard,
                    isRight = isFinalPositionRight,
                    routeColor = compassPathColor,
                    footballType = footballType,
                    routeEndType = route.endType,
                    routeType = RouteType.REGULAR,
                    alternativeColor = alternativeColor,
                    fieldYardsBehind = fieldYardsBehind,
                    textMeasurer = textMeasurer,
                )
            }
        }
    }

    // This is the motion position after motionElapsedTime. It is null when the player has no
    // motion route, because the safe call short-circuits.
    val motionElapsedMomentum: Momentum? = motionRoute?.calculateElapsedFieldMomentum(
        startPosition = Offset(player.x, player.y),
        initialAngle = 0F,
        isRight = player.x > middleLine,
        footballType = footballType,
        elapsedTime = motionElapsedTime,
    )

    // Without motion, the animation starts from the player's own position.
    animatedPlayerPosition = if (motionElapsedMomentum != null) {
        motionElapsedMomentum.position
    } else {
        Offset(player.x, player.y)
    }

    // Despite its name, lastStep is a whole Route: the one whose progress drives the marker.
    // During an alternative-play animation it is the alternative route, and it falls back to the
    // regular route when there is none.
    val lastStep = if (isAnimationAltPlay) {
        altRoute ?: route
    } else {
        route
    }

    // Route progress starts from the motion's current elapsed position, not from the motion's end.
    // Its side comes from the motion's final position, matching the side used to draw the routes
    // above.
    val elapsedMomentum: Momentum? = lastStep?.calculateElapsedFieldMomentum(
        startPosition = animatedPlayerPosition,
        initialAngle = 0F,
        isRight = motionMomentum.position.x > middleLine,
        footballType = footballType,
        elapsedTime = routeElapsedTime,
    )

    // With no route to follow, the marker stays where the motion left it.
    animatedPlayerPosition = if (elapsedMomentum != null) {
        elapsedMomentum.position
    } else {
        animatedPlayerPosition
    }

    // positionMotion now holds the marker's canvas position for the drawing below.
    positionMotion = getFieldPosition(
        position = animatedPlayerPosition,
        footballType = footballType,
        fieldYardsBehind = fieldYardsBehind,
    )

    // The marker and tag are drawn only when no route type is being edited.
    if (isEditingRoute == null) {
        when (player.shape) {
            // The square marker is two yards on each side and centred on the animated position.
            FormationPlayerShape.SQUARE -> drawRect(
                color = player.color,
                topLeft = Offset(
                    x = positionMotion.x - roundRadius,
                    y = positionMotion.y - roundRadius,
                ),
                size = Size(roundRadius * 2F, roundRadius * 2F),
            )

            // The circle marker has a one-yard radius and is centred on the animated position.
            FormationPlayerShape.CIRCLE -> drawCircle(
                color = player.color,
                radius = roundRadius,
                center = Offset(positionMotion.x, positionMotion.y),
            )

            // The triangle's corners are all found with getNewPosition from a base point one yard
            // below the centre on the canvas. Two base corners are 1 yard away at −90 and 90
            // degrees, and the tip is 2 yards away at 0 degrees. The triangle uses isPlayerRight,
            // the side before any motion.
            FormationPlayerShape.TRIANGLE -> {
                val p1 = getNewPosition(
                    position = Offset(
                        x = positionMotion.x,
                        y = positionMotion.y + yard
                    ),
                    currentAngle = -90f, distance = 1.0F,
                    yard = yard, isRight = isPlayerRight
                )
                val p2 = getNewPosition(
                    position = Offset(
                        x = positionMotion.x,
                        y = positionMotion.y + yard
                    ),
                    currentAngle = 90f,
                    distance = 1.0F, yard = yard, isRight = isPlayerRight
                )
                val p3 = getNewPosition(
                    position = Offset(
                        x = positionMotion.x,
                        y = positionMotion.y + yard
                    ),
                    distance = 2.0F,
                    currentAngle = 0f, yard = yard, isRight = isPlayerRight
                )
                // The three corners are joined into a closed path and filled.
                val path = Path()
                path.moveTo(p1.x, p1.y)
                path.lineTo(p2.x, p2.y)
                path.lineTo(p3.x, p3.y)
                path.close()
                drawPath(
                    path = path,
                    color = player.color,
                    style = Fill,
                )
            }

            // The five-point star has ten vertices, alternating between outer points at 1.5 radius
            // and inner points at 0.9 radius. The outer points are spaced 72 degrees apart, with
            // the inner points 36 degrees after each. Starting at −π/2 puts the first outer point
            // straight up, since canvas y grows downward.
            FormationPlayerShape.STAR -> {
                val spikes = 5
                val path = Path()
                for (i in 0 until spikes) {
                    val angle1 = (i * 2 * PI / spikes - PI / 2).toFloat()
                    val angle2 = ((i + 0.5) * 2 * PI / spikes - PI / 2).toFloat()

                    val x1 = positionMotion.x + roundRadius * 1.5f * cos(angle1)
                    val y1 = positionMotion.y + roundRadius * 1.5f * sin(angle1)
                    val x2 = positionMotion.x + roundRadius * 0.9f * cos(angle2)
                    val y2 = positionMotion.y + roundRadius * 0.9f * sin(angle2)

                    // Only the first vertex starts the path with moveTo; every later vertex
                    // extends it, and close joins the last inner point back to the first outer
                    // one.
                    if (i == 0) path.moveTo(x1, y1) else path.lineTo(x1, y1)
                    path.lineTo(x2, y2)
                }
                path.close()
                drawPath(path = path, color = player.color)
            }
        }
        // The tag is optional. When present, it is measured and centred on the marker in the
        // contrast colour.
        if (textPlayerTagToDraw != null) {
            val textLayoutResultPlayerTag = textMeasurer.measure(
                text = textPlayerTagToDraw,
                style = textPlayerTagStyle,
            )
            drawText(
                textLayoutResult = textLayoutResultPlayerTag,
                topLeft = Offset(
                    x = positionMotion.x - (textLayoutResultPlayerTag.size.width / 2),
                    y = positionMotion.y - (textLayoutResultPlayerTag.size.height / 2),
                )
            )
        }
    }
}

/**
 * Draws a stand-alone preview of a player's look: a 3-yard route line straight up the canvas with
 * an arrow on its tip, then the marker and tag. position is already in canvas pixels and yard is
 * passed in, so no field conversion takes place. The triangle and arrow use fixed sides, so the
 * preview never mirrors.
 */
fun DrawScope.drawPlayerAppearancePreview(
    textMeasurer: TextMeasurer,
    position: Offset,
    tag: String?,
    playerColor: Color,
    routeColor: Color,
    shape: FormationPlayerShape,
    yard: Float,
) {
    val roundRadius = yard

    // The line runs from the player's centre to a point 3 yards above it, one third of a yard
    // thick.
    drawLine(
        brush = Brush.linearGradient(listOf(routeColor, routeColor)),
        start = position,
        end = Offset(x = position.x, y = position.y - yard * 3f),
        strokeWidth = yard / 3F,
    )

    // The arrow sits at the line's upper end with angle 0.
    drawArrow(
        position = Offset(
            x = position.x,
            y = position.y - yard * 3f
        ),
        angle = 0f,
        color = routeColor,
        yard = yard,
        isRight = false,
    )

    // The marker is drawn after the line, so it covers the line's lower end.
    when (shape) {
        FormationPlayerShape.SQUARE -> drawRect(
            color = playerColor,
            topLeft = Offset(
                x = position.x - roundRadius,
                y = position.y - roundRadius,
            ),
            size = Size(roundRadius * 2F, roundRadius * 2F),
        )

        FormationPlayerShape.CIRCLE -> drawCircle(
            color = playerColor,
            radius = roundRadius,
            center = Offset(position.x, position.y),
        )

        // The triangle uses the same corners as drawPlayerWithRoute, with isRight fixed at true.
        FormationPlayerShape.TRIANGLE -> {
            val p1 = getNewPosition(
                position = Offset(
                    x = position.x,
                    y = position.y + yard
                ), currentAngle = -90f, distance = 1.0F, yard = yard, isRight = true,
            )
            val p2 = getNewPosition(
                position = Offset(
                    x = position.x,
                    y = position.y + yard
                ), currentAngle = 90f, distance = 1.0F, yard = yard, isRight = true,
            )
            val p3 = getNewPosition(
                position = Offset(
                    x = position.x,
                    y = position.y + yard
                ), distance = 2.0F, currentAngle = 0f, yard = yard, isRight = true,
            )
            val path = Path()
            path.moveTo(p1.x, p1.y)
            path.lineTo(p2.x, p2.y)
            path.lineTo(p3.x, p3.y)
            path.close()
            drawPath(
                path = path,
                color = playerColor,
                style = Fill,
            )
        }

        // The star is the same ten-vertex star used in drawPlayerWithRoute.
        FormationPlayerShape.STAR -> {
            val spikes = 5
            val path = Path()
            for (i in 0 until spikes) {
                val angle1 = (i * 2 * PI / spikes - PI / 2).toFloat()
                val angle2 = ((i + 0.5) * 2 * PI / spikes - PI / 2).toFloat()

                val x1 = position.x + roundRadius * 1.5f * cos(angle1)
                val y1 = position.y + roundRadius * 1.5f * sin(angle1)
                val x2 = position.x + roundRadius * 0.9f * cos(angle2)
                val y2 = position.y + roundRadius * 0.9f * sin(angle2)

                if (i == 0) path.moveTo(x1, y1) else path.lineTo(x1, y1)
                path.lineTo(x2, y2)
            }
            path.close()
            drawPath(path = path, color = playerColor)
        }
    }

    // The tag's colour is given to drawText as the contrast of the player colour, not set in the
    // TextStyle.
    if (tag != null) {
        val textPlayerTagStyle = TextStyle(fontSize = roundRadius.toSp())
        val textLayoutResultPlayerTag = textMeasurer.measure(
            text = tag,
            style = textPlayerTagStyle,
        )
        drawText(
            textLayoutResult = textLayoutResultPlayerTag,
            color = playerColor.contrastColor(),
            topLeft = Offset(
                x = position.x - (textLayoutResultPlayerTag.size.width / 2),
                y = position.y - (textLayoutResultPlayerTag.size.height / 2),
            ),
        )
    }

}

/**
 * Draws a single route from a field position on its own, without a player marker. The route may
 * have steps, which are walked by drawRouteStep from heading 0. With no steps, only the route's
 * ending is drawn at the start point, also at angle 0, so a route without steps still shows its
 * ending.
 */
fun DrawScope.drawRoute(
    x: Float,
    y: Float,
    routeColor: Color,
    route: Route,
    routeType: RouteType,
    isRight: Boolean,
    footballType: FootballType,
    alternativeColor: Color,
    textMeasurer: TextMeasurer,
    fieldYardsBehind: Int = footballType.fieldYardsBehind
) {
    // Unlike drawRouteStep, this function works out yard and the canvas start point itself, from
    // footballType and the canvas size.
    val routeSteps = route.steps
    val yard = this.size.width / footballType.fieldWidthYards
    val position = getFieldPosition(Offset(x, y), footballType, fieldYardsBehind)

    if (routeSteps.isNotEmpty()) {
        drawRouteStep(
            position = position,
            initialAngle = 0f,
            index = 0,
            steps = routeSteps,
            yard = yard,
            isRight = isRight,
            routeColor = routeColor,
            routeEndType = route.endType,
            routeType = routeType,
            footballType = footballType,
            alternativeColor = alternativeColor,
            textMeasurer = textMeasurer,
            fieldYardsBehind = fieldYardsBehind
        )
    } else {
        drawRouteEnd(
            endType = route.endType,
            position = position,
            angle = 0f,
            routeColor = routeColor,
            yard = yard,
            isRight = isRight,
            alternativeColor = alternativeColor,
        )
    }
}

/**
 * Chooses how a route ends at position, facing angle. NONE draws nothing, ARROW draws a filled
 * arrowhead sized to the route stroke, BLOCK draws a crossbar, and STOP draws a ringed disc. Every
 * case is sized in yards.
 */
fun DrawScope.drawRouteEnd(
    endType: RouteEndType,
    position: Offset,
    angle: Float,
    routeColor: Color,
    yard: Float,
    isRight: Boolean,
    alternativeColor: Color,
) {
    // This is the route stroke width in yards. Route lines are yard / 3 pixels wide, and
    // drawLineArrow needs that width in yards to fit its head to the line.
    val lineWidth = 1F / 3F
    when (endType) {
        RouteEndType.NONE -> {
        }

        RouteEndType.ARROW -> {
            drawLineArrow(
                position = position,
                lineWidth = lineWidth,
                angle = angle,
                color = routeColor,
                yard = yard,
                isRight = isRight,
            )
        }

        RouteEndType.BLOCK -> {
            drawBlock(
                position = position,
                angle = angle,
                color = routeColor,
                yard = yard,
                isRight = isRight,
            )
        }

        // A stop marker is round, so it needs neither angle nor side.
        RouteEndType.STOP -> {
            drawStop(
                position = position,
                routeColor = routeColor,
                yard = yard,
                alternativeColor = alternativeColor,
            )
        }
    }
}

/**
 * Draws a small filled arrowhead at position, facing angle. The two base corners lie 0.33 yard to
 * each side, at angle − 90 and angle + 90, and the tip lies 0.67 yard ahead. All three are found
 * by getNewPosition, so the head follows the same mirroring as routes when isRight is set.
 */
fun DrawScope.drawArrow(
    position: Offset,
    angle: Float,
    color: Color,
    yard: Float,
    isRight: Boolean,
) {
    val p1 = getNewPosition(
        position = position,
        currentAngle = angle - 90, distance = 0.33F, yard = yard, isRight = isRight,
    )
    val p2 = getNewPosition(
        position = position,
        currentAngle = angle + 90, distance = 0.33F, yard = yard, isRight = isRight,
    )
    val p3 = getNewPosition(
        position = position,
        currentAngle = angle, distance = 0.67F, yard = yard, isRight = isRight,
    )
    val path = Path()
    path.moveTo(p1.x, p1.y)
    path.lineTo(p2.x, p2.y)
    path.lineTo(p3.x, p3.y)
    path.close()
    drawPath(
        path = path,
        color = color,
        style = Fill,
    )
}

/**
 * Draws the arrowhead that ends a route, 0.75 yard deep and 0.75 yard wide. Its geometry follows
 * from a 30-degree half-angle and the line width. With lineWidth 1/3: distance = (1/6) / tan 30° ≈
 * 0.289 yard and interactionArea = √(0.461² + 0.375²) ≈ 0.594 yard. offsetAngle = 180 − acos(0.461
 * / 0.594) ≈ 140.9°. The back corners therefore sit 0.461 yard behind the end point and 0.375 yard
 * to each side, and the tip 0.289 yard ahead. That gives a depth of 0.289 + 0.461 = 0.75.
 */
fun DrawScope.drawLineArrow(
    position: Offset,
    lineWidth: Float,
    angle: Float,
    color: Color,
    yard: Float,
    isRight: Boolean,
) {
    val arrowDepth = 0.75F
    // The angle is kept in radians for tan. Only offsetAngle is converted back to degrees, because
    // getNewPosition takes angles in degrees.
    val angleArrow = 30F * PI.toFloat() / 180

    // This is how far the tip reaches past the route's end point, half the line width divided by
    // tan 30°.
    val distance = lineWidth / 2 / tan(angleArrow)

    // Distance from the end point to each back corner: the corner lies arrowDepth − distance
    // behind the end point and arrowDepth / 2 to the side.
    val interactionArea = sqrt(
        (arrowDepth - distance) * (arrowDepth - distance) + (arrowDepth / 2F * (arrowDepth / 2F))
    )

    // Turning the heading by about 140.9 degrees either way points from the end point to the back
    // corners; acos gives the 39.1-degree angle between that corner line and the backward
    // direction.
    val offsetAngle: Float = 180 - acos((arrowDepth - distance) / interactionArea) * 180F / PI.toFloat()

    val p1 = getNewPosition(
        position = position,
        currentAngle = angle - offsetAngle,
        distance = interactionArea,
        yard = yard,
        isRight = isRight,
    )

    val p2 = getNewPosition(
        position = position,
        currentAngle = angle + offsetAngle,
        distance = interactionArea,
        yard = yard,
        isRight = isRight,
    )

    val p3 = getNewPosition(
        position = position,
        currentAngle = angle,
        distance = distance,
        yard = yard,
        isRight = isRight,
    )

    val path = Path()
    path.moveTo(p1.x, p1.y)
    path.lineTo(p2.x, p2.y)
    path.lineTo(p3.x, p3.y)
    path.close()
    drawPath(
        path = path,
        color = color,
        style = Fill,
    )
}

fun DrawScope.drawBlock(
    position: Offset,
    angle: Float,
    color: Color,
    yard: Float,
    isRight: Boolean,
) {
    val p1 = getNewPosition(
        position = position,
        currentAngle = angle - 90, distance = 0.67F, yard = yard, isRight = isRight,
    )
    val p2 = getNewPosition(
        position = position,
        currentAngle = angle + 90, distance = 0.67F, yard = yard, isRight = isRight,
    )
    drawLine(
        color = color,
        start = p1,
        end = p2,
        strokeWidth = yard / 3F,
    )
}

/**
 * Draws a stop marker as a disc in alternativeColor ringed in routeColor. The radius is 0.33 yard
 * and the ring stroke is one third of a yard, centred on that radius. The ring therefore covers
 * roughly 0.165 to 0.495 yard, leaving an inner dot of alternativeColor about 0.165 yard in
 * radius.
 */
fun DrawScope.drawStop(
    position: Offset,
    routeColor: Color,
    yard: Float,
    alternativeColor: Color,
) {
    val radius = yard * 0.33F
    drawCircle(
        color = alternativeColor,
        radius = radius,
        center = Offset(position.x, position.y)
    )
    drawCircle(
        color = routeColor,
        radius = radius,
        center = Offset(position.x, position.y),
        style = Stroke(width = yard / 3F)
    )
}

/**
 * Draws steps[index] starting at position and facing initialAngle, then recurses with index + 1
 * from the step's end point, so the recursion is as deep as the list is long. Callers must pass an
 * index inside the list; the entry callers start at 0 only after checking that the list is not
 * empty. Only the final step draws the route's ending, and never for MOTION routes. Cut, SoftCut,
 * GlobalPoint and RelativePoint pass a new heading on; RunTarget, RunDistance and Delay keep the
 * current heading.
 */
fun DrawScope.drawRouteStep(
    position: Offset,
    initialAngle: Float,
    index: Int,
    steps: List<RouteStep>,
    yard: Float,
    isRight: Boolean,
    routeColor: Color,
    routeEndType: RouteEndType,
    routeType: RouteType,
    footballType: FootballType,
    alternativeColor: Color,
    textMeasurer: TextMeasurer,
    fieldYardsBehind: Int = footballType.fieldYardsBehind
) {
    // isLastStep controls the joint dot in drawRouteDistance. The branches below repeat the same
    // size check to decide between drawing the ending and recursing.
    val isLastStep = steps.size == index + 1
    val currentStep = steps[index]
    when (currentStep) {
        is RouteStep.RunTarget -> {
            // getTargetFinalCanvasPosition produces a candidate end for running toward the step's
            // target, offset by its yards. The start, that candidate and a limit of 15 yards in
            // pixels are passed to limitLineY, and the second element of its result becomes the
            // end point.
            val finalPosition = limitLineY(
                position,
                getTargetFinalCanvasPosition(
                    position = position,
                    currentAngle = initialAngle,
                    target = currentStep.target,
                    offset = currentStep.yards,
                    yard = yard,
                    isRight = isRight,
                    footballType = footballType
                ),
                15f * yard,
            ).second

            // The segment is drawn with the route type's style, plus a joint dot unless this is
            // the last step.
            drawRouteDistance(
                start = position,
                end = finalPosition,
                routeColor = routeColor,
                yard = yard,
                routeType = routeType,
                isLastStep = isLastStep,
                alternativeColor = alternativeColor
            )
            // The ending faces initialAngle, because this step does not change the heading. Motion
            // routes get no ending, since the other routes start where the motion ends.
            if (steps.size == index + 1) {
                if (routeType != RouteType.MOTION) {
                    drawRouteEnd(
                        endType = routeEndType,
                        position = finalPosition,
                        angle = initialAngle,
                        routeColor = routeColor,
                        yard = yard,
                        isRight = isRight,
                        alternativeColor = alternativeColor
                    )
                }
            } else {
                // The next step starts at this step's end point and keeps the same heading.
                drawRouteStep(
                    position = finalPosition,
                    initialAngle = initialAngle,
                    index = index + 1,
                    steps = steps,
                    yard = yard,
                    isRight = isRight,
                    routeColor = routeColor,
                    routeEndType = routeEndType,
                    routeType = routeType,
                    footballType = footballType,
                    alternativeColor = alternativeColor,
                    fieldYardsBehind = fieldYardsBehind,
                    textMeasurer = textMeasurer,
                )
            }
        }

        is RouteStep.RunDistance -> {
            // Runs straight along the current heading for the step's yards, mirrored by isRight
            // inside getNewPosition.
            val finalPosition = getNewPosition(
                position = position,
                currentAngle = initialAngle,
                distance = currentStep.yards,
                yard = yard,
                isRight = isRight
            )

            drawRouteDistance(
                start = position,
                end = finalPosition,
                routeColor = routeColor,
                yard = yard,
                routeType = routeType,
                isLastStep = isLastStep,
                alternativeColor = alternativeColor
            )
            if (steps.size == index + 1) {
                if (routeType != RouteType.MOTION) {
                    drawRouteEnd(
                        endType = routeEndType,
                        position = finalPosition,
                        angle = initialAngle,
                        routeColor = routeColor,
                        yard = yard,
                        isRight = isRight,
                        alternativeColor = alternativeColor
                    )
                }
            } else {
                drawRouteStep(
                    position = finalPosition,
                    initialAngle = initialAngle,
                    index = index + 1,
                    steps = steps,
                    yard = yard,
                    isRight = isRight,
                    routeColor = routeColor,
                    routeEndType = routeEndType,
                    routeType = routeType,
                    footballType = footballType,
                    alternativeColor = alternativeColor,
                    fieldYardsBehind = fieldYardsBehind,
                    textMeasurer = textMeasurer,
                )
            }
        }

        is RouteStep.Cut -> {
            // A cut turns the heading by the step's degrees and draws a fixed 1-yard stub in the
            // new direction. For example, a heading of 0 and a cut of 90 give a heading of 90, and
            // the next step continues from the stub's tip at 90.
            val newCompassAngle = initialAngle + currentStep.degrees
            val finalPosition = getNewPosition(
                position = position,
                currentAngle = newCompassAngle,
                distance = 1.0F,
                yard = yard,
                isRight = isRight
            )

            drawRouteDistance(
                start = position,
                end = finalPosition,
                routeColor = routeColor,
                yard = yard,
                routeType = routeType,
                isLastStep = isLastStep,
                alternativeColor = alternativeColor
            )
            if (steps.size == index + 1) {
                if (routeType != RouteType.MOTION) {
                    // The ending faces the new heading after the cut.
                    drawRouteEnd(
                        endType = routeEndType,
                        position = finalPosition,
                        angle = newCompassAngle,
                        routeColor = routeColor,
                        yard = yard,
                        isRight = isRight,
                        alternativeColor = alternativeColor
                    )
                }
            } else {
                drawRouteStep(
                    position = finalPosition,
                    initialAngle = newCompassAngle,
                    index = index + 1,
                    steps = steps,
                    yard = yard,
                    isRight = isRight,
                    routeColor = routeColor,
                    routeEndType = routeEndType,
                    routeType = routeType,
                    footballType = footballType,
                    alternativeColor = alternativeColor,
                    fieldYardsBehind = fieldYardsBehind,
                    textMeasurer = textMeasurer,
                )
            }
        }

        is RouteStep.SoftCut -> {
            // For a soft cut, the control point is the step's yards ahead along the current
            // heading. The end point is the same distance again along the turned heading, measured
            // from that control point. For example, with yards 3 and degrees 90, the control point
            // is 3 yards ahead and the end point is 3 yards to the side of it.
            val finalMidPosition1 = getNewPosition(
                position = position,
                currentAngle = initialAngle,
                distance = currentStep.yards,
                yard = yard,
                isRight = isRight,
            )

            val finalCompassAngle = initialAngle + currentStep.degrees
            val finalPosition = getNewPosition(
                position = finalMidPosition1,
                currentAngle = finalCompassAngle,
                distance = currentStep.yards,
                yard = yard,
                isRight = isRight,
            )

            // The quadratic Bézier starts at position, bends toward the control point and ends at
            // finalPosition. The curve does not pass through the control point itself.
            val path = Path()
            path.moveTo(position.x, position.y)
            path.quadraticBezierTo(
                finalMidPosition1.x,
                finalMidPosition1.y,
                finalPosition.x,
                finalPosition.y
            )

            // The curve is drawn directly as a stroked path. It uses the same dash or zigzag
            // effects as drawRouteDistance, but no alternativeColor underlay and no joint dot.
            drawPath(
                path = path,
                color = routeColor,
                style = Stroke(
                    width = yard / 3F,
                    pathEffect = when (routeType) {
                        // The alternative route's curve is dashed with half-yard dashes and
                        // half-yard gaps.
                        RouteType.ALTERNATIVE -> getAlternativeRoutePathEffect(yard)
                        // The motion route's curve is stamped with the zigzag, which bends with
                        // the curve.
                        RouteType.MOTION -> getMotionPathEffect(yard)
                        else -> null
                    },
                )
            )

            if (steps.size == index + 1) {
                if (routeType != RouteType.MOTION) {
                    drawRouteEnd(
                        endType = routeEndType,
                        position = finalPosition,
                        angle = finalCompassAngle,
                        routeColor = routeColor,
                        yard = yard,
                        isRight = isRight,
                        alternativeColor = alternativeColor
                    )
                }
            } else {
                drawRouteStep(
                    position = finalPosition,
                    initialAngle = finalCompassAngle,
                    index = index + 1,
                    steps = steps,
                    yard = yard,
                    isRight = isRight,
                    routeColor = routeColor,
                    routeEndType = routeEndType,
                    routeType = routeType,
                    footballType = footballType,
                    alternativeColor = alternativeColor,
                    fieldYardsBehind = fieldYardsBehind,
                    textMeasurer = textMeasurer,
                )
            }
        }

        is RouteStep.Delay -> {
            // A delay does not move the route. The rest of the route is drawn first from the same
            // point, so the stopwatch drawn afterwards covers the start of the next segment. A
            // delay as the last step draws no route ending.
            if (steps.size != index + 1) {
                drawRouteStep(
                    position = position,
                    initialAngle = initialAngle,
                    index = index + 1,
                    steps = steps,
                    yard = yard,
                    isRight = isRight,
                    routeColor = routeColor,
                    routeEndType = routeEndType,
                    routeType = routeType,
                    footballType = footballType,
                    alternativeColor = alternativeColor,
                    fieldYardsBehind = fieldYardsBehind,
                    textMeasurer = textMeasurer,
                )
            }

            // The stopwatch is drawn in routeColor at the current position.
            drawRouteDelay(
                millis = currentStep.millis,
                position = position,
                yard = yard,
                color = routeColor,
                textMeasurer = textMeasurer,
            )
        }

        is RouteStep.GlobalPoint -> {
            // A global point is an absolute field position, converted to canvas pixels, and it
            // ignores the current heading and the position.
            val finalPosition = getFieldPosition(
                position = currentStep.point,
                footballType = footballType,
                fieldYardsBehind = fieldYardsBehind
            )

            // The new heading is measured from the drawn segment with getAngle(end, start). Its
            // sign is flipped on the right side so that later relative steps mirror the same way
            // as the rest of the route.
            val finalCompassAngle = getAngle(finalPosition, position) * (if (isRight) -1 else 1)

            drawRouteDistance(
                start = position,
                end = finalPosition,
                routeColor = routeColor,
                yard = yard,
                routeType = routeType,
                isLastStep = isLastStep,
                alternativeColor = alternativeColor
            )
            if (steps.size == index + 1) {
                if (routeType != RouteType.MOTION) {
                    drawRouteEnd(
                        endType = routeEndType,
                        position = finalPosition,
                        angle = finalCompassAngle,
                        routeColor = routeColor,
                        yard = yard,
                        isRight = isRight,
                        alternativeColor = alternativeColor
                    )
                }
            } else {
                drawRouteStep(
                    position = finalPosition,
                    initialAngle = finalCompassAngle,
                    index = index + 1,
                    steps = steps,
                    yard = yard,
                    isRight = isRight,
                    routeColor = routeColor,
                    routeEndType = routeEndType,
                    routeType = routeType,
                    footballType = footballType,
                    alternativeColor = alternativeColor,
                    fieldYardsBehind = fieldYardsBehind,
                    textMeasurer = textMeasurer,
                )
            }
        }

        is RouteStep.RelativePoint -> {
            // A relative point is an offset in yards from the current position. Positive y moves
            // up the canvas. Positive x moves left on the right side and right on the left side,
            // so its direction depends on isRight. For example, with a 10 px yard, point (2, 5)
            // and isRight true, the end point is 20 px left of and 50 px above the start.
            val finalPosition = Offset(
                x = position.x - (yard * currentStep.point.x * (if (isRight) 1 else -1)),
                y = position.y - (yard * currentStep.point.y),
            )

            // The heading is recomputed from the segment, as for a global point, so that later
            // steps continue along it.
            val finalCompassAngle = getAngle(finalPosition, position) * (if (isRight) -1 else 1)

            drawRouteDistance(
                start = position,
                end = finalPosition,
                routeColor = routeColor,
                yard = yard,
                routeType = routeType,
                isLastStep = isLastStep,
                alternativeColor = alternativeColor
            )
            if (steps.size == index + 1) {
                if (routeType != RouteType.MOTION) {
                    drawRouteEnd(
                        endType = routeEndType,
                        position = finalPosition,
                        angle = finalCompassAngle,
                        routeColor = routeColor,
                        yard = yard,
                        isRight = isRight,
                        alternativeColor = alternativeColor
                    )
                }
            } else {
                drawRouteStep(
                    position = finalPosition,
                    initialAngle = finalCompassAngle,
                    index = index + 1,
                    steps = steps,
                    yard = yard,
                    isRight = isRight,
                    routeColor = routeColor,
                    routeEndType = routeEndType,
                    routeType = routeType,
                    footballType = footballType,
                    alternativeColor = alternativeColor,
                    fieldYardsBehind = fieldYardsBehind,
                    textMeasurer = textMeasurer,
                )
            }
        }
    }
}

/**
 * Paints the field background in two bottom-up passes, followed by the two sidelines. The first
 * pass fills grass and stripe bands 5 yards at a time. The second pass walks one yard at a time,
 * drawing labels, yard lines, numbers with arrows, tick marks and hash marks. Yards are indexed
 * from the back of the near end zone, and the index at the bottom edge is initialYard −
 * fieldYardsBehind.
 */
fun DrawScope.drawField(
    textMeasurer: TextMeasurer,
    team: Team,
    initialYard: Int,
    fieldVariant: FieldVariant,
    fieldYardsBehind: Int = team.footballType.fieldYardsBehind,
) {
    val fType = team.footballType
    val fieldContentColor = fieldVariant.lineColor
    val grassColor = fieldVariant.grassColor
    val stripeColor = fieldVariant.stripeColor

    // Pixels per yard: the field's width always spans the canvas width.
    val yard = this.size.width / fType.fieldWidthYards
    // The yard at the bottom edge is clamped to at least 0 and to at most one yard short of the
    // far goal line. Both passes start from this clamped index.
    val fieldFinalYardIndex = (initialYard - fieldYardsBehind).coerceIn(
        minimumValue = 0, maximumValue = fType.fieldHeightYards - fType.fieldEndZoneHeightYards - 1,
    )

    var currentPositionY = this.size.height
    var currentYard = fieldFinalYardIndex

    while (currentPositionY > 0) {
        // Each band runs up to the next multiple of 5. For example, starting at yard 12 gives a
        // first band of 3 yards, up to 15, and every band after that is 5 yards.
        val numberToDraw = if (currentYard % 5 != 0) {
            5 - (currentYard % 5)
        } else {
            5
        }
        val heightFilled = numberToDraw * yard
        // The top band is cut off at the canvas top so it never draws above 0.
        val canvasHeightFilled = if (currentPositionY < heightFilled) {
            currentPositionY
        } else {
            heightFilled
        }

        when {
            // Yards below the near goal line are painted in stripeColor.
            currentYard < fType.fieldEndZoneHeightYards -> {
                drawRect(
                    color = stripeColor,
                    topLeft = Offset(x = 0f, y = currentPositionY - canvasHeightFilled),
                    size = Size(width = this.size.width, height = canvasHeightFilled + 1)
                )
            }

            // Yards at or beyond the far goal line are painted in grassColor.
            currentYard >= fType.fieldHeightYards - fType.fieldEndZoneHeightYards -> {
                drawRect(
                    color = grassColor,
                    topLeft = Offset(x = 0f, y = currentPositionY - canvasHeightFilled),
                    size = Size(width = this.size.width, height = canvasHeightFilled + 1)
                )
            }

            else -> {
                // Between the goal lines, colour alternates by 5-yard band. The band index is yard
                // / 5: yard 20 is band 4 and gets grass, while yard 25 is band 5 and gets stripes.
                // A partial band takes the colour of the yard where it starts.
                drawRect(
                    color = if ((currentYard / 5) % 2 == 0) grassColor else stripeColor,
                    topLeft = Offset(x = 0f, y = currentPositionY - canvasHeightFilled),
                    size = Size(width = this.size.width, height = canvasHeightFilled + 1)
                )
            }
        }
        // The loop advances by the full band height, not the clipped height; clipping only happens
        // on the last band, which ends the loop.
        currentPositionY -= heightFilled
        currentYard += numberToDraw
    }

    // The second pass restarts at the bottom and steps one yard per iteration. It uses >= 0 so a
    // line that falls exactly on the top edge is still drawn.
    currentPositionY = this.size.height
    currentYard = fieldFinalYardIndex

    while (currentPositionY >= 0) {
        // Only the first matching branch runs. The label yards therefore get no yard line, even
        // when they are multiples of 5.
        when {
            (currentYard == fType.fieldEndZoneHeightYards / 2
                    || currentYard == fType.fieldHeightYards - fType.fieldEndZoneHeightYards / 2) -> {
                // A fixed label is centred in each end zone, at half the end-zone depth from
                // either end, in text 5 yards tall.
                val textToDraw = "FieldCraft"
                val textLayoutResult = textMeasurer.measure(
                    text = textToDraw,
                    style = TextStyle(
                        fontSize = (5 * yard).toSp(),
                    ),
                )
                drawText(
                    textLayoutResult = textLayoutResult,
                    color = fieldContentColor,
                    topLeft = Offset(
                        x = (this.center.x - (textLayoutResult.size.width / 2)),
                        y = currentPositionY - (textLayoutResult.size.height / 2),
                    ),
                )
            }

            // Every 5th yard from 0 to the field height gets a full-width yard line. Every 10th
            // yard from 10 past the near goal line to 10 short of the far one also gets numbers.
            currentYard % 5 == 0 && currentYard in 0..fType.fieldHeightYards -> {
                if (currentYard % 10 == 0 && currentYard in fType.fieldEndZoneHeightYards + 10..fType.fieldHeightYards - fType.fieldEndZoneHeightYards - 10) {
                    // The printed number counts from the nearer goal line. With a 120-yard field
                    // and 10-yard end zones: yard 40 prints 30, yard 90 prints 120 − 10 − 90 = 20,
                    // and yard 60 is not below half, so it prints 50.
                    val yardToPrint = if (currentYard < fType.fieldHeightYards / 2) {
                        currentYard - fType.fieldEndZoneHeightYards
                    } else {
                        fType.fieldHeightYards - fType.fieldEndZoneHeightYards - currentYard
                    }
                    val textToDraw = yardToPrint.toString()
                    val textLayoutResult = textMeasurer.measure(
                        text = textToDraw,
                        style = TextStyle(
                            fontSize = (2f * yard).toSp(),
                            letterSpacing = (yard * 0.25f).toSp(),
                        ),
                    )

                    // The shift of one yard down cancels the one yard subtracted from the pivot
                    // and text position. After the 90-degree clockwise turn, the text's centre
                    // sits on the line, fieldNumberYardsMargin + 0.125 yards from the left edge,
                    // and reads sideways.
                    translate(top = yard) {
                        rotate(
                            degrees = 90F,
                            pivot = Offset(
                                x = yard * fType.fieldNumberYardsMargin,
                                y = currentPositionY - yard
                            ),
                        ) {
                            drawText(
                                textLayoutResult = textLayoutResult,
                                color = fieldContentColor,
                                topLeft = Offset(
                                    x = yard * fType.fieldNumberYardsMargin - (textLayoutResult.size.width / 2),
                                    y = currentPositionY - yard - yard * 0.125f - (textLayoutResult.size.height / 2),
                                ),
                            )
                        }
                    }

                    // The midfield number has no arrow. Elsewhere, the arrow sits at the same x as
                    // the left number. It is placed past the text along the line, by 0.35 yard
                    // plus half the text height: below the number in the lower half with angle
                    // 180, and above it in the upper half with angle 0.
                    if (currentYard != fType.fieldHeightYards / 2) {
                        drawArrow(
                            position = Offset(
                                x = yard * fType.fieldNumberYardsMargin + (yard * 0.125f),
                                y = currentPositionY + (
                                        ((yard * 0.1f) + (yard * 0.25f) + (textLayoutResult.size.height / 2))
                                                * (if (currentYard < fType.fieldHeightYards / 2) 1f else -1f)
                                        ),
                            ),
                            angle = if (currentYard < fType.fieldHeightYards / 2) 180f else 0f,
                            color = fieldContentColor,
                            yard = yard,
                            isRight = false,
                        )
                    }

                    // The right-hand number mirrors the left: it turns −90 degrees about a pivot
                    // fieldNumberYardsMargin from the right edge, so its centre lands 0.125 yard
                    // inside that margin.
                    translate(top = yard) {
                        rotate(
                            degrees = -90F,
                            pivot = Offset(
                                x = this@drawField.size.width - (yard * fType.fieldNumberYardsMargin),
                                y = currentPositionY - yard
                            ),
                        ) {
                            drawText(
                                textLayoutResult = textLayoutResult,
                                color = fieldContentColor,
                                topLeft = Offset(
                                    x = this@drawField.size.width - (yard * fType.fieldNumberYardsMargin) - (textLayoutResult.size.width / 2),
                                    y = currentPositionY - yard - yard * 0.125f - (textLayoutResult.size.height / 2),
                                ),
                            )
                        }
                    }

                    // The right-hand arrow mirrors the left one, at the right number's x.
                    if (currentYard != fType.fieldHeightYards / 2) {
                        drawArrow(
                            position = Offset(
                                x = this@drawField.size.width - (yard * fType.fieldNumberYardsMargin) - (yard * 0.125f),
                                y = currentPositionY + (
                                        ((yard * 0.1f) + (yard * 0.25f) + (textLayoutResult.size.height / 2))
                                                * (if (currentYard < fType.fieldHeightYards / 2) 1f else -1f)
                                        ),
                            ),
                            angle = if (currentYard < fType.fieldHeightYards / 2) 180f else 0f,
                            color = fieldContentColor,
                            yard = yard,
                            isRight = false,
                        )
                    }
                }

                val pathEffect = when {
                    fType.fieldIsFlagField && (currentYard == fType.fieldEndZoneHeightYards + 5 || currentYard == fType.fieldHeightYards - fType.fieldEndZoneHeightYards - 5) -> {
                        PathEffect.dashPathEffect(intervals = floatArrayOf(yard, yard), phase = 0F)
                    }

                    else -> {
                        null
                    }
                }
                // The yard line spans the full width and is one eighth of a yard thick.
                drawLine(
                    brush = Brush.linearGradient(
                        listOf(
                            fieldContentColor,
                            fieldContentColor
                        )
                    ),
                    start = Offset(x = 0f, y = currentPositionY),
                    end = Offset(x = this.size.width, y = currentPositionY),
                    strokeWidth = yard / 8F,
                    pathEffect = pathEffect,
                )
            }

            // The remaining yards from goal line to goal line get short marks instead of a full
            // line. Yards inside the end zones that are not multiples of 5 get nothing.
            currentYard in (fType.fieldEndZoneHeightYards)
                .rangeTo(fType.fieldHeightYards - fType.fieldEndZoneHeightYards) -> {
                // The tick mark on the left sits fieldTickMarksMargin yards in from the left edge
                // and is fieldHashMarksLengthYards long.
                drawLine(
                    brush = Brush.linearGradient(listOf(fieldContentColor, fieldContentColor)),
                    start = Offset(
                        x = fType.fieldTickMarksMargin * yard,
                        y = currentPositionY
                    ),
                    end = Offset(
                        x = (fType.fieldTickMarksMargin + fType.fieldHashMarksLengthYards) * yard,
                        y = currentPositionY
                    ),
                    strokeWidth = yard / 8F,
                )
                // The matching tick mark on the right is measured in from the right edge.
                drawLine(
                    brush = Brush.linearGradient(listOf(fieldContentColor, fieldContentColor)),
                    start = Offset(
                        x = this.size.width - (fType.fieldTickMarksMargin + fType.fieldHashMarksLengthYards) * yard,
                        y = currentPositionY
                    ),
                    end = Offset(
                        x = this.size.width - (fType.fieldTickMarksMargin * yard),
                        y = currentPositionY
                    ),
                    strokeWidth = yard / 8F,
                )
                // Inner hash marks are drawn only for football types with printHashMarks, at
                // fieldHashMarksMargin from each edge.
                if (team.footballType.printHashMarks) {
                    drawLine(
                        brush = Brush.linearGradient(listOf(fieldContentColor, fieldContentColor)),
                        start = Offset(
                            x = fType.fieldHashMarksMargin * yard,
                            y = currentPositionY
                        ),
                        end = Offset(
                            x = (fType.fieldHashMarksMargin + fType.fieldHashMarksLengthYards) * yard,
                            y = currentPositionY
                        ),
                        strokeWidth = yard / 8F,
                    )
                    drawLine(
                        brush = Brush.linearGradient(listOf(fieldContentColor, fieldContentColor)),
                        start = Offset(
                            x = this.size.width - (fType.fieldHashMarksMargin + fType.fieldHashMarksLengthYards) * yard,
                            y = currentPositionY
                        ),
                        end = Offset(
                            x = this.size.width - (fType.fieldHashMarksMargin * yard),
                            y = currentPositionY
                        ),
                        strokeWidth = yard / 8F,
                    )
                }
            }
        }

        // One yard up per iteration, both in pixels and in the yard index.
        currentPositionY -= yard
        currentYard++
    }

    // The sidelines run from the bottom edge up to the far end of the field. That end lies
    // (fieldHeightYards + fieldYardsBehind − initialYard) yards above the bottom, and is clamped
    // to the canvas top when it would fall above it. This uses initialYard directly, not the
    // clamped index used by the two passes.
    drawLine(
        brush = Brush.linearGradient(listOf(fieldContentColor, fieldContentColor)),
        start = Offset(
            x = 0f, y = (this.size.height - ((fType.fieldHeightYards + fieldYardsBehind - initialYard) * yard))
                .coerceAtLeast(0f)
        ),
        end = Offset(x = 0f, y = this.size.height),
        strokeWidth = (yard / 8F),
    )

    // The right sideline mirrors the left one at x = canvas width.
    drawLine(
        brush = Brush.linearGradient(listOf(fieldContentColor, fieldContentColor)),
        start = Offset(
            x = this.size.width, y = (
                    this.size.height - ((fType.fieldHeightYards + fieldYardsBehind - initialYard) * yard))
                .coerceAtLeast(0f)
        ),
        end = Offset(x = this.size.width, y = this.size.height),
        strokeWidth = (yard / 8F),
    )
}

/**
 * Converts a field position in yards to canvas pixels. x is measured from the canvas centre, and y
 * counts upward from a baseline fieldYardsBehind yards above the bottom edge. For example, on a
 * 400 × 800 canvas with a 40-yard-wide field (10 px per yard) and fieldYardsBehind 10, point (−5,
 * 3) maps to x = 200 − 50 = 150 and y = 800 − 10 × 13 = 670.
 */
fun DrawScope.getFieldPosition(
    position: Offset,
    footballType: FootballType,
    fieldYardsBehind: Int = footballType.fieldYardsBehind
): Offset {
    val yard = this.size.width / footballType.fieldWidthYards

    val x = this.center.x + (position.x * yard)
    val y = (this.size.height - (yard * (fieldYardsBehind + position.y)))

    return Offset(x, y)
}

/**
 * Builds the zigzag used for motion routes: a closed ribbon outline stamped along the line every
 * half yard, in Morph style so it bends with curves. With a 16 px yard, the stamp is 8 px long
 * with a centre band ±2 px. Its vertices are (0,−2), (2,2), (6,−6), (8,−2), (8,2), (6,−2), (2,6),
 * (0,2). It swings 4 px to one side and then the other.
 */
private fun getMotionPathEffect(yard: Float): PathEffect {
    val diameter = yard / 2F
    val shape = Path()

    val radius = diameter / 2F
    val centralLine = yard / 8F

    // The outline begins and ends on the centre band at x 0 and x diameter. Because advance equals
    // the diameter, consecutive stamps meet end to end and the ribbon looks continuous.
    shape.moveTo(0f, -1f * centralLine)
    shape.lineTo(diameter * 0.25f, radius - centralLine)
    shape.lineTo(diameter * 0.75f, -1f * (radius + centralLine))
    shape.lineTo(diameter, -1f * centralLine)
    shape.lineTo(diameter, centralLine)
    shape.lineTo(diameter * 0.75f, -1f * (radius - centralLine))
    shape.lineTo(diameter * 0.25f, radius + centralLine)
    shape.lineTo(0f, centralLine)
    shape.lineTo(0f, -1f * centralLine)

    return PathEffect.stampedPathEffect(
        shape = shape,
        advance = diameter,
        phase = 0f,
        style = StampedPathEffectStyle.Morph,
    )
}

/**
 * The alternative route's dash pattern is half a yard of dash and then half a yard of gap,
 * starting with a dash.
 */
private fun getAlternativeRoutePathEffect(yard: Float): PathEffect {
    return PathEffect.dashPathEffect(
        intervals = floatArrayOf((yard / 2F), (yard / 2F)),
        phase = 0F
    )
}
