/*
 * Draws the play field and turns pointer input into edits of the Play held in playState.
 * PlaygroundFieldCanvas sizes and colors the canvas, saves its pixel size into fieldState, adds
 * gesture handling only when interactive, and hands drawing to drawPlaygroundScene. Gestures run
 * through three pointerInput blocks: one tracks Shift, one sends taps and long presses to
 * handleTap, and one drives drags. A drag calls startDrag once, which hit-tests or creates an item
 * according to fieldState.editingMode, then calls dragSelection on every move, and resets the
 * transient drag state on end or cancel. fieldState is shared by drawing and gestures, and every
 * pixel-to-yard conversion depends on its canvasSize.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.input.pointer.isShiftPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.syvivio.isMobile
import com.syvivio.platform
import com.syvivio.domain.Football
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Line
import com.syvivio.domain.Note
import com.syvivio.domain.Play
import com.syvivio.domain.Position
import com.syvivio.domain.RouteType
import com.syvivio.domain.Shape
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.addFootball
import com.syvivio.presentation.extensions.addLine
import com.syvivio.presentation.extensions.addSelectedItem
import com.syvivio.presentation.extensions.addShape
import com.syvivio.presentation.extensions.clearSelectedItems
import com.syvivio.presentation.extensions.findPlayerById
import com.syvivio.presentation.extensions.getFieldPosition
import com.syvivio.presentation.extensions.getPositionFromField
import com.syvivio.presentation.extensions.getSelectedItems
import com.syvivio.presentation.extensions.getSelectedRouteHolders
import com.syvivio.presentation.extensions.moveFootball
import com.syvivio.presentation.extensions.moveLine
import com.syvivio.presentation.extensions.moveNote
import com.syvivio.presentation.extensions.playerIsOpposing
import com.syvivio.presentation.extensions.removeShapes
import com.syvivio.presentation.extensions.updateFormationMiddleLine
import com.syvivio.presentation.extensions.updatePlayerPosition

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Drawing and input use the same modifier chain, so pointer offsets and the recorded canvasSize
 * describe the same box the scene is drawn in.
 */
@Composable
fun PlaygroundFieldCanvas(
    playState: MutableState<Play>,
    team: Team,
    mode: PlaygroundMode,
    history: PlayHistory,
    fieldState: PlaygroundFieldState,
    animation: PlaygroundAnimationState,
    routeEditor: RouteEditorState,
    field: PlaygroundFieldConfig,
    layout: PlaygroundLayout,
    isEditorMode: Boolean,
    interactive: Boolean,
    pathEffect: State<PathEffect>,
    textMeasurer: TextMeasurer,
    onNoteTap: (Position) -> Unit,
) {
    // Order matters here: the padding placed before background is left unpainted, while the bottom
    // and 10.dp horizontal padding after it keep the field color but shrink the drawable area
    // inside it.
    var fieldOrganizerModifier = Modifier
        .fillMaxSize()
        .then(if (isEditorMode) Modifier.padding(top = layout.topBarHeightDp) else Modifier)
        .padding(start = layout.reservedRailDp, end = layout.reservedInspectorDp)
        .padding(horizontal = layout.horizontalPadding)
        .background(field.color)
        .padding(bottom = layout.bottomPadding)
        .padding(horizontal = 10.dp)
        .testTag("playground_field_canvas")
    // These modifiers are appended after all the padding, so onSizeChanged reports the inner
    // drawing size and pointer positions start at the same origin the drawing uses.
    fieldOrganizerModifier = fieldOrganizerModifier
        .onSizeChanged { fieldState.canvasSize = IntSize(it.width, it.height) }
        .then(
            if (interactive) {
                // Gestures are attached only when interactive; otherwise the plain Modifier at 101
                // adds no input handling and the field is display-only.
                Modifier.playgroundFieldGestures(
                    playState = playState,
                    team = team,
                    mode = mode,
                    history = history,
                    fieldState = fieldState,
                    routeEditor = routeEditor,
                    fieldYardsBehind = field.yardsBehind,
                    isGridOn = field.isGridOn,
                    onNoteTap = onNoteTap,
                )
            } else {
                Modifier
            }
        )
    // pathEffect.value is read inside the draw block, so a change to that State invalidates the
    // drawing.
    Canvas(modifier = fieldOrganizerModifier) {
        drawPlaygroundScene(
            scope = this,
            playState = playState,
            team = team,
            mode = mode,
            fieldState = fieldState,
            animation = animation,
            routeEditor = routeEditor,
            field = field,
            pathEffect = pathEffect.value,
            textMeasurer = textMeasurer,
        )
    }
}

/**
 * The local functions below capture these parameters and fieldState; the three pointerInput blocks
 * returned at the end are the only callers of startDrag and dragSelection.
 */
private fun Modifier.playgroundFieldGestures(
    playState: MutableState<Play>,
    team: Team,
    mode: PlaygroundMode,
    history: PlayHistory,
    fieldState: PlaygroundFieldState,
    routeEditor: RouteEditorState,
    fieldYardsBehind: Int,
    isGridOn: Boolean,
    onNoteTap: (Position) -> Unit,
): Modifier {
    // Passes the live fieldState holders to handleTap rather than their current values, together
    // with the current canvas size and grid setting.
    fun handleFieldTap(pointer: Offset, filterOnlyRouteHolder: Boolean) {
        handleTap(
            messingWithItem = fieldState.editingMode,
            play = playState,
            history = history,
            boxSize = fieldState.canvasSize,
            team = team,
            fieldYardsBehind = fieldYardsBehind,
            snapToGrid = isGridOn,
            pointer = pointer,
            roundRadius = fieldState.roundRadius,
            isShiftPressed = fieldState.isShiftPressed,
            mobileSelectingItems = fieldState.mobileSelectingItems,
            lineIndexSelected = fieldState.selectedLineIndex,
            selectedShapeScalingPivot = fieldState.selectedShapeScalingPivot,
            onNoteTap = onNoteTap,
            filterOnlyRouteHolder = filterOnlyRouteHolder,
        )
    }

    // Hit-tests the press for a drag that starts in NONE mode. pointer is in canvas pixels and
    // position is in field yards. Players are tested first and take priority over every other
    // item; the middle line, football, line point, shape and note are then tried in that order,
    // and an empty selection falls back to snap-position scrolling.
    fun startSelectionDrag(pointer: Offset, position: Offset) {
        var anySelected = false
        var anyPlayerSelected = false
        // Converts a field point to pixels and checks a square box, not a circle, of half-width
        // roundRadius times factor. Example: with roundRadius 20 and a player drawn at (100,100),
        // a press at (115,85) counts as a hit and one at (121,100) does not.
        fun isWithinRadius(x: Float, y: Float, factor: Float = 1f): Boolean {
            val positionTapped =
                getFieldPosition(
                    fieldState.canvasSize,
                    Offset(x, y),
                    team.footballType,
                    fieldYardsBehind
                )
            return (abs(positionTapped.x - pointer.x) <= fieldState.roundRadius.value * factor &&
                    abs(positionTapped.y - pointer.y) <= fieldState.roundRadius.value * factor)
        }

        // The loop does not stop at the first match, so every team player inside the box is passed
        // to addSelectedItem.
        playState.value.formation.players.forEach { player ->
            if (isWithinRadius(player.x, player.y)) {
                // The item passed on is the instance looked up by id in the current formation.
                playState.value.formation.players.firstOrNull { it.id == player.id }?.let {
                    playState.addSelectedItem(
                        it,
                        fieldState.isShiftPressed.value
                    )
                }
                anySelected = true
                anyPlayerSelected = true
            }
        }
        // Opposing players are checked only while no player has been hit, so at most the first
        // opposing player found is picked, and none at all if a team player was hit.
        playState.value.opposingFormation?.let { formation ->
            formation.players.forEach { player ->
                if (!anyPlayerSelected && isWithinRadius(player.x, player.y)) {
                    formation.players.firstOrNull { it.id == player.id }?.let {
                        playState.addSelectedItem(
                            it,
                            fieldState.isShiftPressed.value
                        )
                    }
                    anySelected = true
                    anyPlayerSelected = true
                }
            }
        }
        // Notes use twice the player radius, matching the note test used in NOTES mode.
        val note = playState.value.notes.find {
            isWithinRadius(it.position.x, it.position.y, 2f)
        }
        // Footballs and shapes are hit-tested with the field-yard position, not pixels; a shape
        // also matches when the press is on one of its scaling pivots.
        val ball = playState.value.footballs.find {
            it.isHit(position)
        }
        val shape = playState.value.shapes.find {
            (it.scalingPivot(position) != null || it.isHit(position))
        }
        // The first line that has any point inside the radius is picked; its index below records
        // which point a drag will move.
        val line = playState.value.lines.find { it.points.any { point -> isWithinRadius(point.x, point.y) } }
        val lineIndexSelected = line?.points?.indexOfFirst { isWithinRadius(it.x, it.y) }
        // Middle-line dragging starts only when nothing is selected, including any selection kept
        // with Shift, and the press lies within 1 yard horizontally of formation.middleLine.
        // Example: middleLine 0 and position.x 0.8 qualify, 1.2 does not.
        val middleLine = playState.getSelectedItems().isEmpty()
            && abs(playState.value.formation.middleLine - position.x) <= 1f
        // Only the first matching branch runs. The middle-line branch leaves anySelected false, so
        // the clear at the end still runs, but the selection was already empty.
        when {
            middleLine -> {
                fieldState.editingMode.value = PlaygroundEditStatus.MIDDLE_LINE
            }

            !anyPlayerSelected && ball != null -> {
                playState.addSelectedItem(ball, fieldState.isShiftPressed.value)
                anySelected = true
            }

            !anyPlayerSelected && line != null && lineIndexSelected != null -> {
                playState.addSelectedItem(line, fieldState.isShiftPressed.value)
                fieldState.selectedLineIndex.value = lineIndexSelected
                anySelected = true
            }

            !anyPlayerSelected && shape != null -> {
                playState.addSelectedItem(shape, fieldState.isShiftPressed.value)
                fieldState.selectedShapeScalingPivot.value = shape.scalingPivot(position)
                anySelected = true
            }

            !anyPlayerSelected && note != null -> {
                playState.addSelectedItem(note, fieldState.isShiftPressed.value)
                anySelected = true
            }

            // Reached when nothing was hit and nothing is selected: a drag on empty field then
            // scrolls the snap yard in dragSelection.
            playState.getSelectedItems().isEmpty() -> {
                fieldState.editingMode.value = PlaygroundEditStatus.SNAP_POSITION
            }
        }
        // Drops any previous selection when the press hit nothing, even if Shift is held.
        if (!anySelected) playState.clearSelectedItems()
    }

    // Runs once at the start of a drag. It converts the pointer to field yards a single time and
    // either selects or creates the item that the following dragSelection calls will move.
    fun startDrag(pointer: Offset) {
        val position = getPositionFromField(
            boxSize = fieldState.canvasSize,
            tapOffset = pointer,
            football = team.footballType,
            yardsBehind = fieldYardsBehind,
        )
        // A shape that is already selected serves as the template for a new shape in SHAPES mode.
        val selectedShape = playState.getSelectedItems().firstOrNull() as? Shape
        when (fieldState.editingMode.value) {
            PlaygroundEditStatus.NONE -> {
                startSelectionDrag(pointer, position)
            }

            // The new line is created inside history.commit and selected. Point index 1 is set so
            // that moveLine during the drag moves point 1 of the line rather than point 0.
            PlaygroundEditStatus.LINES -> {
                fieldState.selectedLineIndex.value = 1
                playState.addSelectedItem(
                    history.commit { playState.addLine(position.toPosition()) },
                    fieldState.isShiftPressed.value
                )
            }

            // The selected template is removed and a copy anchored at the press is added. The
            // pivot is set to the press, so dragSelection resizes from there. With no shape
            // selected, nothing is added and only the pivot is set.
            PlaygroundEditStatus.SHAPES -> {
                if (selectedShape != null) history.commit { playState.removeShapes(listOf(selectedShape)) }
                fieldState.selectedShapeScalingPivot.value = position
                when (selectedShape) {
                    is Shape.Circle -> {
                        playState.addSelectedItem(
                            history.commit { playState.addShape(selectedShape.copy(center = position)) },
                            fieldState.isShiftPressed.value
                        )
                    }

                    is Shape.Oval -> {
                        playState.addSelectedItem(
                            history.commit { playState.addShape(selectedShape.copy(topLeft = position)) },
                            fieldState.isShiftPressed.value
                        )
                    }

                    is Shape.Rect -> {
                        playState.addSelectedItem(
                            history.commit { playState.addShape(selectedShape.copy(topLeft = position)) },
                            fieldState.isShiftPressed.value
                        )
                    }

                    else -> {}
                }
            }

            // Creates a football at the press and selects it, so the same drag moves it.
            PlaygroundEditStatus.FOOTBALL ->
                playState.addSelectedItem(
                    history.commit { playState.addFootball(position.toPosition()) },
                    fieldState.isShiftPressed.value
                )

            // SNAP_POSITION and MIDDLE_LINE need no setup because dragSelection handles them on
            // each move; LOCK and ANIMATION never reach here because onDragStart filters them out.
            PlaygroundEditStatus.SNAP_POSITION -> {}
            PlaygroundEditStatus.LOCK -> {}
            PlaygroundEditStatus.ANIMATION -> {}
            PlaygroundEditStatus.MIDDLE_LINE -> {}
            // Notes are matched in pixel space with twice the radius. A hit replaces the selection
            // with that note regardless of Shift; a miss calls onNoteTap with the field position
            // of the press.
            PlaygroundEditStatus.NOTES -> {
                val note = playState.value.notes.find { note ->
                    val notePosition = getFieldPosition(
                        fieldState.canvasSize,
                        Offset(note.position.x, note.position.y),
                        team.footballType,
                        fieldYardsBehind
                    )
                    abs(notePosition.x - pointer.x) <= fieldState.roundRadius.value * 2 &&
                            abs(notePosition.y - pointer.y) <= fieldState.roundRadius.value * 2
                }
                playState.clearSelectedItems()
                if (note != null) {
                    playState.addSelectedItem(note, false)
                } else {
                    onNoteTap(position.toPosition())
                }
            }
        }
    }

    // Called for each drag event with the current pointer and the pixel delta since the previous
    // event. Every selected item is moved first, then the mode-specific snap-yard or middle-line
    // update runs.
    fun dragSelection(canvasWidth: Float, dragAmount: Offset, pointer: Offset) {
        // Clamping keeps items at the canvas edge when the finger leaves it, instead of converting
        // off-field pixels.
        val coercedPosition = Offset(
            pointer.x.coerceIn(0f, fieldState.canvasSize.width.toFloat()),
            pointer.y.coerceIn(0f, fieldState.canvasSize.height.toFloat()),
        )
        // Players, footballs and line points jump to the pointer's absolute position; shapes being
        // moved and notes move by the relative delta.
        fun resolveDragging() = playState.getSelectedItems().forEach {
            when (it) {
                is FormationPlayer -> {
                    val fieldPosition = getPositionFromField(
                        fieldState.canvasSize,
                        coercedPosition,
                        team.footballType,
                        fieldYardsBehind,
                    ).snapped(isGridOn).toPosition()
                    // && binds tighter than ||, so this is true for team players on an Offense
                    // unit or opposing players on a Defense unit.
                    val isOnOffense =
                        playState.value.teamUnit == TeamUnit.Offense && !playState.playerIsOpposing(
                            it
                        ) || playState.value.teamUnit == TeamUnit.Defense && playState.playerIsOpposing(
                            it
                        )
                    // Offensive players are held at y ≤ 0 and all others at y ≥ 0.5. Example:
                    // dragging an offensive player to y = 3 leaves it at 0, and a defender dragged
                    // to y = -2 ends at 0.5.
                    val newPosition = fieldPosition.copy(
                        y = if (isOnOffense) {
                            fieldPosition.y.coerceAtMost(0f)
                        } else {
                            fieldPosition.y.coerceAtLeast(0.5f)
                        },
                    )
                    // With several items selected, draggingItemPosition ends up holding the
                    // position of the last one handled.
                    fieldState.draggingItemPosition = Offset(newPosition.x, newPosition.y)
                    playState.findPlayerById(it.id)?.let { player -> playState.updatePlayerPosition(player, newPosition) }
                }

                is Football -> {
                    val fieldPosition = getPositionFromField(
                        fieldState.canvasSize,
                        coercedPosition,
                        team.footballType,
                        fieldYardsBehind,
                    ).snapped(isGridOn).toPosition()
                    fieldState.draggingItemPosition = Offset(fieldPosition.x, fieldPosition.y)
                    playState.moveFootball(it, fieldPosition)
                }

                is Line -> {
                    val fieldPosition = getPositionFromField(
                        fieldState.canvasSize,
                        coercedPosition,
                        team.footballType,
                        fieldYardsBehind,
                    ).snapped(isGridOn).toPosition()
                    // Only the point chosen at drag start moves; a null index falls back to point
                    // 0.
                    fieldState.draggingItemPosition = Offset(fieldPosition.x, fieldPosition.y)
                    playState.moveLine(
                        it,
                        fieldState.selectedLineIndex.value ?: 0,
                        fieldPosition
                    )
                }

                is Shape -> {
                    // Scales the shape around the selected pivot, or moves it by the drag amount.
                    fun dragShape(shape: Shape, fieldPosition: Offset, fingerDragAmount: Offset) {
                        // Field y runs opposite to screen y, hence the negated vertical delta.
                        var position = when (shape) {
                            is Shape.Circle -> shape.center
                            is Shape.Oval -> shape.topLeft
                            is Shape.Rect -> shape.topLeft
                        } + Offset(fingerDragAmount.x, -fingerDragAmount.y)
                        // With a pivot set, the shape is resized instead of moved: the width is
                        // the finger x minus the pivot x, the height is the pivot y minus the
                        // finger y, and the pivot becomes topLeft. Example: pivot (0,10) and
                        // finger (4,6) give a 4 by 4 size. A circle's radius is only the
                        // horizontal distance from its center to the finger.
                        fieldState.selectedShapeScalingPivot.value?.let { shapeScalingPivot ->
                            val newSize = Size(
                                fieldPosition.x - shapeScalingPivot.x,
                                shapeScalingPivot.y - fieldPosition.y,
                            )
                            playState.value =
                                playState.value.copy(shapes = playState.value.shapes.map { itShape ->
                                    if (itShape.id == shape.id) {
                                        when (itShape) {
                                            is Shape.Circle -> itShape.copy(radius = abs(itShape.center.x - fieldPosition.x))
                                            is Shape.Oval -> itShape.copy(
                                                topLeft = shapeScalingPivot,
                                                size = newSize
                                            )

                                            is Shape.Rect -> itShape.copy(
                                                topLeft = shapeScalingPivot,
                                                size = newSize
                                            )
                                        }
                                    } else itShape
                                })
                        } ?: run {
                            // For ovals and rects the reported drag position is the center, found
                            // from topLeft plus half the size, with y going down. Example: topLeft
                            // (2,10) and size 4 by 6 give (4,7).
                            when (shape) {
                                is Shape.Circle -> {
                                    fieldState.draggingItemPosition = position
                                }

                                is Shape.Oval -> {
                                    fieldState.draggingItemPosition = Offset(
                                        position.x + shape.size.width / 2,
                                        position.y - shape.size.height / 2
                                    )
                                }

                                is Shape.Rect -> {
                                    fieldState.draggingItemPosition = Offset(
                                        position.x + shape.size.width / 2,
                                        position.y - shape.size.height / 2
                                    )
                                }
                            }
                            playState.value =
                                playState.value.copy(shapes = playState.value.shapes.map { itShape ->
                                    if (itShape.id == shape.id) {
                                        when (itShape) {
                                            is Shape.Circle -> itShape.copy(center = position)
                                            is Shape.Oval -> itShape.copy(topLeft = position)
                                            is Shape.Rect -> itShape.copy(topLeft = position)
                                        }
                                    } else itShape
                                })
                        }
                    }
                    // scale is pixels per field yard, so dividing the pixel delta by it gives
                    // yards. Example: a 500 px canvas for a 50-yard width gives 10 px per yard,
                    // and a 20 px drag moves 2 yards.
                    val scale = canvasWidth / team.footballType.fieldWidthYards
                    val fingerDragAmount = dragAmount / scale
                    // Kept as an Offset rather than a Position because dragShape works in Offsets.
                    val position = getPositionFromField(
                        fieldState.canvasSize,
                        coercedPosition,
                        team.footballType,
                        fieldYardsBehind,
                    ).snapped(isGridOn)
                    dragShape(it, position, fingerDragAmount)
                }

                is Note -> {
                    // Notes move by the delta from their own position rather than jumping to the
                    // pointer, so the spot where the note was grabbed stays under the finger.
                    val scale = canvasWidth / team.footballType.fieldWidthYards
                    val position = Offset(
                        it.position.x + dragAmount.x / scale,
                        it.position.y - dragAmount.y / scale
                    ).snapped(isGridOn).toPosition()
                    fieldState.draggingItemPosition = Offset(position.x, position.y)
                    playState.moveNote(it, position)
                }

                else -> {
                    // Any other selected item type clears the drag indicator.
                    fieldState.draggingItemPosition = null
                }
            }
        }
        // Items are moved before the mode update, so in MIDDLE_LINE the line's own position
        // overwrites draggingItemPosition last.
        resolveDragging()
        when (fieldState.editingMode.value) {
            // Vertical drag is collected in yards; snapYard changes only by whole yards, clamped
            // to stay at least one yard outside each end zone. Example: 0.6 then 0.7 makes 1.3, so
            // snapYard rises by 1 and 0.3 remains; -1.4 lowers it by 1 and leaves -0.4, because
            // Kotlin's % keeps the sign.
            PlaygroundEditStatus.SNAP_POSITION -> {
                val scale = canvasWidth / team.footballType.fieldWidthYards
                fieldState.snapPositionScroll.value += dragAmount.y / scale
                if (abs(fieldState.snapPositionScroll.value.toInt()) >= 1f) {
                    playState.value = playState.value.copy(
                        snapYard = (playState.value.snapYard + fieldState.snapPositionScroll.value.toInt()).coerceIn(
                            team.footballType.fieldEndZoneHeightYards + 1,
                            team.footballType.fieldHeightYards - team.footballType.fieldEndZoneHeightYards - 1
                        )
                    )
                    // Keeps the fractional remainder so slow drags still add up to whole-yard
                    // steps.
                    fieldState.snapPositionScroll.value %= 1
                }
            }

            // Snaps the pointer x to half yards measured from the left edge, then shifts by half
            // the width so 0 is the center. The clamp keeps the line half a yard inside each side.
            // Example: 10 px per yard and a 25-yard half width, pointer.x 263 gives 263/5 = 52.6,
            // rounded to 53, so 26.5 yards, and 26.5 − 25 = 1.5.
            PlaygroundEditStatus.MIDDLE_LINE -> {
                val snap = 0.5f
                val scale = canvasWidth / team.footballType.fieldWidthYards
                val snapPosition = scale / 2
                val snappedX = ((pointer.x / snapPosition).roundToInt() * snap -
                        team.footballType.fieldHalfWidthYards).coerceIn(
                    -team.footballType.fieldHalfWidthYards + snap,
                    team.footballType.fieldHalfWidthYards - snap
                )
                val middleLine = Offset(snappedX, 0f)
                fieldState.draggingItemPosition = middleLine
                playState.updateFormationMiddleLine(middleLine.x)
            }

            else -> {}
        }
    }

    // Three separate pointerInput blocks share the same events: Shift tracking, taps and drags.
    return this
        .pointerInput(Unit) {
            // Keyed on Unit, so it never restarts. awaitPointerEvent does not consume events, so
            // the tap and drag detectors still receive every event while this loop keeps
            // isShiftPressed current.
            awaitPointerEventScope {
                while (true) {
                    val event = awaitPointerEvent()
                    fieldState.isShiftPressed.value = event.keyboardModifiers.isShiftPressed
                }
            }
        }
        .pointerInput(mode, team, isGridOn, fieldYardsBehind, onNoteTap) {
            detectTapGestures(
                onLongPress = { pointer ->
                    val filterOnlyRouteHolder = playgroundRoutesModeActive
                    if (!filterOnlyRouteHolder &&
                        fieldState.editingMode.value != PlaygroundEditStatus.LOCK &&
                        fieldState.editingMode.value != PlaygroundEditStatus.ANIMATION
                    ) {
                        // A long press starts a fresh selection unless Shift is held. On mobile it
                        // also turns on mobileSelectingItems, which stops later taps from clearing
                        // the selection at 527. The enclosing check ensures filterOnlyRouteHolder
                        // is always false here.
                        if (!fieldState.isShiftPressed.value) playState.clearSelectedItems()
                        if (isMobile(platform)) {
                            fieldState.mobileSelectingItems.value = true
                        }
                        handleFieldTap(pointer, filterOnlyRouteHolder)
                    }
                },
                onTap = { pointer ->
                    if (fieldState.editingMode.value != PlaygroundEditStatus.LOCK && fieldState.editingMode.value != PlaygroundEditStatus.ANIMATION) {
                        val filterOnlyRouteHolder = playgroundRoutesModeActive
                        // In ROUTE mode a tap does nothing while route holders are already
                        // selected.
                        if (mode == PlaygroundMode.ROUTE && playState.getSelectedRouteHolders().isNotEmpty()) return@detectTapGestures
                        if (!fieldState.isShiftPressed.value && !fieldState.mobileSelectingItems.value) {
                            playState.clearSelectedItems()
                        }
                        handleFieldTap(pointer, filterOnlyRouteHolder)
                        // A tap that leaves route holders selected in ROUTE mode starts editing a
                        // regular route with no step selected.
                        if (mode == PlaygroundMode.ROUTE && playState.getSelectedRouteHolders().isNotEmpty()) {
                            routeEditor.creating.value =
                                RouteEditingState.Editing(RouteType.REGULAR)
                            routeEditor.selectedStepIndex.value = null
                        }
                    }
                }
            )
        }
        .pointerInput(mode, team, isGridOn, fieldYardsBehind, onNoteTap) {
            // Drags do nothing in ROUTE mode or while editingMode is LOCK or ANIMATION.
            detectDragGestures(
                onDragStart = { pointer ->
                    if (mode != PlaygroundMode.ROUTE &&
                        fieldState.editingMode.value != PlaygroundEditStatus.LOCK &&
                        fieldState.editingMode.value != PlaygroundEditStatus.ANIMATION
                    ) {
                        startDrag(pointer)
                    }
                },
                onDragEnd = {
                    if (fieldState.editingMode.value != PlaygroundEditStatus.LOCK &&
                        fieldState.editingMode.value != PlaygroundEditStatus.ANIMATION
                    ) {
                        // Resetting to NONE makes the next drag hit-test again instead of creating
                        // another line, shape or football; history.record() runs only on a normal
                        // end, never on cancel.
                        fieldState.editingMode.value = PlaygroundEditStatus.NONE
                        history.record()
                    }
                    fieldState.snapPositionScroll.value = 0f
                    fieldState.selectedShapeScalingPivot.value = null
                    fieldState.draggingItemPosition = null
                },
                onDragCancel = {
                    if (fieldState.editingMode.value != PlaygroundEditStatus.LOCK &&
                        fieldState.editingMode.value != PlaygroundEditStatus.ANIMATION
                    ) {
                        // A cancel applies the same reset without calling history.record().
                        fieldState.editingMode.value = PlaygroundEditStatus.NONE
                    }
                    fieldState.snapPositionScroll.value = 0f
                    fieldState.selectedShapeScalingPivot.value = null
                    fieldState.draggingItemPosition = null
                },
                onDrag = { change, dragAmount ->
                    if (mode != PlaygroundMode.ROUTE &&
                        fieldState.editingMode.value != PlaygroundEditStatus.LOCK &&
                        fieldState.editingMode.value != PlaygroundEditStatus.ANIMATION
                    ) {
                        // size is the pointer area in pixels, which is the padded canvas box
                        // recorded in canvasSize.
                        dragSelection(size.width.toFloat(), dragAmount, change.position)
                    }
                }
            )
        }
}

// Rounds to the nearest half yard when the grid is on.
private fun Offset.snapped(isGridOn: Boolean): Offset =
    if (isGridOn) Offset((x / 0.5f).roundToInt() * 0.5f, (y / 0.5f).roundToInt() * 0.5f) else this

private fun Offset.toPosition(): Position = Position(x, y)
