/*
 * Renders one frame of the play editor's field onto a Compose canvas. drawPlaygroundScene derives
 * a pixel-per-yard scale from the canvas width, then calls the layer helpers in a fixed order so
 * that each later layer paints over the earlier ones. The helpers share PlaygroundFieldState: they
 * write the scale into roundRadius, the selection outline length into perimeter and the note
 * rectangles into noteBounds, and they read the edit mode and drag position from it. Animation
 * progress comes from PlaygroundAnimationState and is turned into elapsed times for players and
 * balls. RouteEditorState decides which route of the selected item is left out while it is being
 * edited.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.dp
import com.syvivio.domain.colorFootball
import com.syvivio.domain.Line
import com.syvivio.domain.Play
import com.syvivio.domain.RouteType
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.calculateElapsedFieldMomentum
import com.syvivio.domain.extensions.getAngle
import com.syvivio.presentation.extensions.drawArrow
import com.syvivio.presentation.extensions.drawField
import com.syvivio.presentation.extensions.drawFootball
import com.syvivio.presentation.extensions.drawNote
import com.syvivio.presentation.extensions.drawPlayerWithRoute
import com.syvivio.presentation.extensions.drawRoute
import com.syvivio.presentation.extensions.drawShape
import com.syvivio.presentation.extensions.format
import com.syvivio.presentation.extensions.getFieldPosition
import com.syvivio.presentation.extensions.getFieldTopY
import com.syvivio.presentation.extensions.getSelectedPlayers
import kotlin.math.roundToInt

/**
 * Draws the whole play scene, bottom to top: the field and its grid, shapes, the
 * defensive football or the offensive middle line, players, lines, footballs, notes
 * and finally the drag readout.
 */
internal fun DrawScope.drawPlaygroundScene(
    playState: MutableState<Play>,
    team: Team,
    mode: PlaygroundMode,
    fieldState: PlaygroundFieldState,
    animation: PlaygroundAnimationState,
    routeEditor: RouteEditorState,
    field: PlaygroundFieldConfig,
    pathEffect: PathEffect,
    textMeasurer: TextMeasurer,
) {
    // Pixels per yard across the field's width; for example, a 1000 px wide canvas with a 50-yard
    // field gives 20 px per yard. Every size below is scaled from this value.
    val yard = size.width / team.footballType.fieldWidthYards
    // Written on every frame, before drawPlayers reads it back as the roundRadius of the selection
    // highlight.
    fieldState.roundRadius.value = yard
    drawField(
        textMeasurer,
        team,
        playState.value.snapYard,
        field.variant,
        field.yardsBehind
    )

    // The grid is skipped in preview mode even when it is switched on.
    if (field.isGridOn && mode != PlaygroundMode.PREVIEW) {
        drawHalfYardGrid(team, field, yard, playState.value.snapYard)
    }

    // Each shape resets perimeter to 30f. A selection outline drawn later in the frame overwrites
    // that value, so perimeter ends up holding the value from the last writer.
    playState.value.shapes.forEach { shape ->
        fieldState.perimeter = 30f
        drawShape(shape, team.footballType, yard, fieldYardsBehind = field.yardsBehind)
    }

    // A defensive play gets a single ball at field origin, rotated 90 degrees. An offensive play
    // gets the formation's middle line instead. The two branches are exclusive because teamUnit
    // has one value.
    if (playState.value.teamUnit == TeamUnit.Defense) {
        drawFootball(
            getFieldPosition(Offset.Zero, team.footballType, field.yardsBehind),
            yard,
            90f,
            colorFootball
        )
    }

    if (playState.value.teamUnit == TeamUnit.Offense) {
        drawLine(
            color = Color.Black,
            start = Offset(center.x + playState.value.formation.middleLine * yard, 0f),
            end = Offset(center.x + playState.value.formation.middleLine * yard, size.height),
            strokeWidth = yard / 8f,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(yard / 2f, yard / 2f), 0f)
        )
    }

    // Players, then lines, then footballs. This order sets which items overlap which, and it
    // decides which selection writes perimeter last.
    drawPlayers(playState, team, fieldState, animation, routeEditor, field, pathEffect, textMeasurer, yard)
    drawLines(playState, team, fieldState, field, pathEffect, yard)
    drawFootballs(playState, team, fieldState, animation, routeEditor, field, pathEffect, textMeasurer, yard)
    // Notes are drawn in every mode, preview included; their bounds are kept for hit-testing.
    fieldState.noteBounds = playState.value.notes.associate { note ->
        note.id to drawNote(note, team.footballType, yard, textMeasurer, fieldYardsBehind = field.yardsBehind)
    }
    // Drawn last so the coordinate text and cross-hair sit above every other layer.
    drawDragReadout(fieldState, team, field, yard, textMeasurer)
}

private fun DrawScope.drawHalfYardGrid(
    team: Team,
    field: PlaygroundFieldConfig,
    yard: Float,
    snapYard: Int,
) {
    // The pixel y at which the field starts for this snap yard. Nothing is drawn above it.
    val fieldTopY =
        getFieldTopY(size.width, size.height, team.footballType, snapYard, field.yardsBehind)
    // Half-transparent version of the field's content colour, so the grid stays fainter than the
    // content.
    val gridColor = field.contentColor.copy(alpha = 0.5f)
    // Grid lines are clipped to the area below the top of the field.
    clipRect(left = 0f, top = fieldTopY, right = size.width, bottom = size.height) {
        // The loop runs round(half / 2) times, and each index draws one line at +it yards and one
        // at -it yards from field x = 0. For example, a value of 50 gives 25 steps, covering -24
        // to 24. At index 0 both lines fall on the same x.
        val half = team.footballType.fieldWidthYards
        repeat((half / 2f).roundToInt()) {
            listOf(it.toFloat(), it * -1f).forEach { yardX ->
                val x = getFieldPosition(
                    Offset(yardX, 0f),
                    team.footballType,
                    field.yardsBehind
                ).x
                drawLine(
                    color = gridColor,
                    start = Offset(x, 0f),
                    end = Offset(x, size.height),
                    strokeWidth = 1f
                )
            }
        }
        // One horizontal line per yard of field height, starting at the bottom edge (it = 0) and
        // moving up one yard each time.
        repeat(team.footballType.fieldHeightYards) {
            drawLine(
                color = gridColor,
                start = Offset(0f, size.height - (it.toFloat() * yard)),
                end = Offset(size.width, size.height - (it.toFloat() * yard)),
                strokeWidth = 1f
            )
        }
    }
}

/**
 * Draws the opposing formation, if any, and then the play's formation, each player with
 * its route and, when selected, a selection highlight.
 */
private fun DrawScope.drawPlayers(
    playState: MutableState<Play>,
    team: Team,
    fieldState: PlaygroundFieldState,
    animation: PlaygroundAnimationState,
    routeEditor: RouteEditorState,
    field: PlaygroundFieldConfig,
    pathEffect: PathEffect,
    textMeasurer: TextMeasurer,
    yard: Float,
) {
    // The opposing formation is drawn before the play's own formation so the own players paint
    // over it. Its sides are judged against the opposing middle line.
    playState.value.opposingFormation?.let { opposing ->
        opposing.players.forEach {
            // Unlike the own formation below, no alt-play flag or elapsed times are passed here.
            drawPlayerWithRoute(
                player = it,
                isEditingRoute = editingRouteTypeFor(
                    playState,
                    routeEditor,
                    fieldState,
                    it.id
                ),
                footballType = team.footballType,
                middleLine = opposing.middleLine,
                alternativeColor = field.color,
                textMeasurer = textMeasurer,
                fieldYardsBehind = field.yardsBehind
            )
            if (it.isSelected) {
                // The highlight centre uses the getFieldPosition variant that takes
                // fieldState.canvasSize. The value the highlight returns becomes the shared
                // perimeter. Only the opposing formation passes triangleOffsetY.
                fieldState.perimeter = drawPlayerSelectionHighlight(
                    player = it,
                    center = getFieldPosition(
                        fieldState.canvasSize,
                        Offset(it.x, it.y),
                        team.footballType,
                        field.yardsBehind
                    ),
                    yard = yard,
                    roundRadius = fieldState.roundRadius.value,
                    color = field.contentColor,
                    pathEffect = pathEffect,
                    isRight = it.x > opposing.middleLine,
                    triangleOffsetY = 4f
                )
            }
        }
    }

    // Elapsed times are only computed in animation mode; otherwise 0 is passed. For example, a
    // motionAnim value of 0.5 with a motionRouteDuration of 3000 gives a motionElapsedTime of
    // 1500.
    val isAnimating = fieldState.editingMode.value == PlaygroundEditStatus.ANIMATION
    playState.value.formation.players.forEach {
        drawPlayerWithRoute(
            player = it,
            isEditingRoute = editingRouteTypeFor(
                playState,
                routeEditor,
                fieldState,
                it.id
            ),
            footballType = team.footballType,
            middleLine = playState.value.formation.middleLine,
            alternativeColor = field.color,
            textMeasurer = textMeasurer,
            fieldYardsBehind = field.yardsBehind,
            isAnimationAltPlay = animation.isAltPlay,
            motionElapsedTime = if (isAnimating)
                (animation.motionAnim.value * animation.motionRouteDuration).roundToInt()
            else
                0,
            routeElapsedTime = if (isAnimating)
                (animation.routeAnim.value * animation.routeDuration).roundToInt()
            else
                0
        )
        // isRight compares the player's x with the own formation's middle line, in the same yard
        // units as the player.
        if (it.isSelected) {
            fieldState.perimeter = drawPlayerSelectionHighlight(
                player = it,
                center = getFieldPosition(
                    fieldState.canvasSize,
                    Offset(it.x, it.y),
                    team.footballType,
                    field.yardsBehind
                ),
                yard = yard,
                roundRadius = fieldState.roundRadius.value,
                color = field.contentColor,
                pathEffect = pathEffect,
                isRight = it.x > playState.value.formation.middleLine
            )
        }
    }
}

/**
 * The dashed lines. Each segment between consecutive points gets an arrow head showing
 * direction; selected lines also get a ring around their start point and a dot on each point.
 */
private fun DrawScope.drawLines(
    playState: MutableState<Play>,
    team: Team,
    fieldState: PlaygroundFieldState,
    field: PlaygroundFieldConfig,
    pathEffect: PathEffect,
    yard: Float,
) {
    // Dash one yard long with a gap of two thirds of a yard. For example, with a 20 px yard that
    // is a 20 px dash and a gap of about 13.3 px.
    val linePathEffect = PathEffect.dashPathEffect(floatArrayOf(yard, yard / 1.5f), 0f)
    playState.value.lines.forEach { line: Line ->
        line.points.forEachIndexed { i, it ->
            if (line.points.size > i + 1) {
                val currentLine = line.points[i + 1]
                // The angle from this point to the next, sign-flipped, orients the arrow head
                // drawn at the next point.
                val lineAngle =
                    getAngle(Offset(it.x, it.y), Offset(currentLine.x, currentLine.y)) * -1f
                if (line.isSelected) {
                    // The ring around the line's first point is redrawn once per segment, always
                    // at the same spot. perimeter is its circumference, 2πr with r = one yard.
                    fieldState.perimeter = 2 * yard * Math.PI.toFloat()
                    drawCircle(
                        color = field.contentColor,
                        radius = yard,
                        center = getFieldPosition(
                            Offset(line.points[0].x, line.points[0].y),
                            team.footballType,
                            field.yardsBehind
                        ),
                        style = Stroke(
                            width = yard / 8f,
                            pathEffect = pathEffect
                        )
                    )
                }
                // Points are converted from field coordinates to canvas pixels at both ends. The
                // stroke is a fifth of a yard wide.
                drawLine(
                    color = line.color,
                    start = getFieldPosition(
                        Offset(it.x, it.y),
                        team.footballType,
                        field.yardsBehind
                    ),
                    end = getFieldPosition(
                        Offset(currentLine.x, currentLine.y),
                        team.footballType,
                        field.yardsBehind
                    ),
                    strokeWidth = yard / 5f,
                    pathEffect = linePathEffect,
                )
                drawArrow(
                    getFieldPosition(
                        Offset(currentLine.x, currentLine.y),
                        team.footballType,
                        field.yardsBehind
                    ),
                    lineAngle,
                    line.color,
                    yard,
                    false
                )
            }
            // Every point gets a dot, including the last one, which has no segment of its own.
            if (line.isSelected) {
                drawCircle(
                    color = field.contentColor,
                    radius = yard / 8f,
                    center = getFieldPosition(
                        Offset(it.x, it.y),
                        team.footballType,
                        field.yardsBehind
                    )
                )
            }
        }
    }
}

/**
 * The footballs and their routes. In animation mode the ball is drawn at its position
 * along the route for the current animation time; a route type that is currently being
 * edited for a selected ball is not drawn here.
 */
private fun DrawScope.drawFootballs(
    playState: MutableState<Play>,
    team: Team,
    fieldState: PlaygroundFieldState,
    animation: PlaygroundAnimationState,
    routeEditor: RouteEditorState,
    field: PlaygroundFieldConfig,
    pathEffect: PathEffect,
    textMeasurer: TextMeasurer,
    yard: Float,
) {

    // rightSide compares each ball with the own formation's middle line, even in a defensive play.
    playState.value.footballs.forEach { ball ->
        val rightSide = ball.position.x > playState.value.formation.middleLine
        // routeType is non-null only for a selected ball while route creation is active. Only then
        // is the route of that type omitted, so the editor can show it instead.
        val routeType = if (ball.isSelected && routeEditor.creating.value.isActive())
            routeEditor.creating.value.routeType
        else
            null

        // When routeType is null both routes are drawn. When it is REGULAR only the alternative
        // route is drawn, and the reverse holds for ALTERNATIVE.
        if (routeType != RouteType.REGULAR && ball.route != null) {
            drawRoute(
                x = ball.position.x,
                y = ball.position.y,
                routeColor = ball.color,
                route = ball.route,
                routeType = RouteType.REGULAR,
                isRight = rightSide,
                footballType = team.footballType,
                alternativeColor = field.color,
                textMeasurer = textMeasurer,
                fieldYardsBehind = field.yardsBehind
            )
        }

        if (routeType != RouteType.ALTERNATIVE && ball.alternativeRoute != null) {
            drawRoute(
                x = ball.position.x,
                y = ball.position.y,
                routeColor = ball.color,
                route = ball.alternativeRoute,
                routeType = RouteType.ALTERNATIVE,
                isRight = rightSide,
                footballType = team.footballType,
                alternativeColor = field.color,
                textMeasurer = textMeasurer,
                fieldYardsBehind = field.yardsBehind
            )
        }

        // In animation mode the ball's time is routeAnim × routeDuration. The alt play uses the
        // alternative route and falls back to the regular one. If there is no route, or the
        // momentum calculation returns null, the ball stays at its stored position.
        val position = if (fieldState.editingMode.value == PlaygroundEditStatus.ANIMATION) {
            val time = (animation.routeAnim.value * animation.routeDuration).roundToInt()
            val route =
                if (animation.isAltPlay) ball.alternativeRoute ?: ball.route else ball.route
            route?.let {
                it.calculateElapsedFieldMomentum(
                    startPosition = Offset(ball.position.x, ball.position.y),
                    initialAngle = 0f,
                    isRight = rightSide,
                    footballType = team.footballType,
                    elapsedTime = time
                )?.position
            } ?: Offset(ball.position.x, ball.position.y)
        } else {
            Offset(ball.position.x, ball.position.y)
        }

        // The animated or stored position is converted to canvas pixels just before drawing.
        drawFootball(
            getFieldPosition(position, team.footballType, field.yardsBehind),
            yard,
            color = ball.color
        )

        // The selection ring is centred on the stored position, not the animated one. Its radius
        // is 1.2 yards; for example, a 20 px yard gives a radius of 24 px and a perimeter of about
        // 150.8.
        if (ball.isSelected) {
            fieldState.perimeter = (yard + yard / 5f) * 2 * Math.PI.toFloat()
            drawCircle(
                color = field.contentColor,
                radius = yard + yard / 5f,
                center = getFieldPosition(
                    Offset(ball.position.x, ball.position.y),
                    team.footballType,
                    field.yardsBehind
                ),
                style = Stroke(
                    width = yard / 8f,
                    pathEffect = pathEffect
                )
            )
        }

    }
}

/**
 * While an item is being dragged, shows its coordinates as `X: <x> Y: <y>` in the
 * bottom-right corner and, unless the middle line is being edited, a cross-hair
 * through its position.
 */
private fun DrawScope.drawDragReadout(
    fieldState: PlaygroundFieldState,
    team: Team,
    field: PlaygroundFieldConfig,
    yard: Float,
    textMeasurer: TextMeasurer,
) {
    // The readout is drawn only while a dragged item position is set.
    val dragging = fieldState.draggingItemPosition ?: return
    val xLabel = dragging.x.format(2)
    val yLabel = dragging.y.format(2)
    val text = "X: $xLabel Y: $yLabel"
    // The font size equals one yard converted to sp, so the text scales with the field.
    val style = TextStyle(color = field.contentColor, fontSize = yard.toSp())
    val result = textMeasurer.measure(text = text, style = style)
    // The text is anchored in the bottom-right corner with an 8 dp margin. The measured text size
    // is subtracted first so the text ends at that margin.
    val topLeft = Offset(
        x = size.width - result.size.width - 8.dp.toPx(),
        y = size.height - result.size.height - 8.dp.toPx(),
    )
    drawText(textMeasurer = textMeasurer, text = text, topLeft = topLeft, style = style)
    // While the middle line is being edited, only the text is shown and the cross-hair is skipped.
    if (fieldState.editingMode.value == PlaygroundEditStatus.MIDDLE_LINE) return
    // The dragged position is in field coordinates; it is converted to canvas pixels before both
    // full-length lines are drawn through it.
    val cursor = getFieldPosition(
        dragging,
        team.footballType,
        field.yardsBehind
    )
    drawLine(
        color = field.contentColor,
        start = Offset(cursor.x, 0f),
        end = Offset(cursor.x, size.height),
        strokeWidth = 2f,
    )
    drawLine(
        color = field.contentColor,
        start = Offset(0f, cursor.y),
        end = Offset(size.width, cursor.y),
        strokeWidth = 2f,
    )
}

/**
 * The route type being edited for the player whose route the route editor holds (the first
 * selected one), or null when no route is being created or the play is animating.
 */
private fun editingRouteTypeFor(
    playState: MutableState<Play>,
    routeEditor: RouteEditorState,
    fieldState: PlaygroundFieldState,
    playerId: String,
): RouteType? = if (
    playState.getSelectedPlayers().firstOrNull()?.id == playerId &&
    routeEditor.creating.value.isActive() &&
    fieldState.editingMode.value != PlaygroundEditStatus.ANIMATION
) {
    // Returned only for the first selected player. Any other selected player gets null and so has
    // all its routes drawn normally.
    routeEditor.creating.value.routeType
} else {
    null
}
