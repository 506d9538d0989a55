/*
 * Draws the play field and turns pointer input on it into edits of the shared Play state.
 * PlaygroundFieldCanvas lays out and sizes the canvas, stores that size in the field state and
 * draws the scene, attaching gesture handlers only when interactive. A tap goes to handleTap; a
 * drag start either picks what was pressed or creates an item, depending on editingMode; each drag
 * move then moves the selected items in field yards; and drag end or cancel resets the per-drag
 * fields. The handlers and helpers share PlaygroundFieldState fields such as editingMode,
 * draggingItemPosition, noteDragPositions, snapPositionScroll and selectedShapeScalingPivot: drag
 * start sets them and later moves read them. Conversions rely on canvasSize, which onSizeChanged
 * keeps current.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.syvivio.isMobile
import com.syvivio.getPlatform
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

import kotlin.math.absoluteValue
import kotlin.math.roundToInt

/**
 * Lays out the field canvas and draws the play on it; the canvas takes pointer input only when
 * interactive is true.
 */
@Composable
internal fun PlaygroundFieldCanvas(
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
    onLockedInteraction: (() -> Unit)?,
    pathEffect: State<PathEffect>,
    textMeasurer: TextMeasurer,
    onNoteTap: (Position) -> Unit,
) {
    // The tap and drag handlers restart only when their keys change, so this holds the latest
    // callback for them to read instead of the one captured when they started.
    val currentOnLockedInteraction by rememberUpdatedState(onLockedInteraction)

    // onSizeChanged and the gesture modifiers come after every padding, so canvasSize and the
    // gesture offsets are measured in the same inner area. The field colour is painted before the
    // bottom and 10 dp paddings, so it also fills that margin around the drawn area.
    Canvas(
        modifier = Modifier
            .fillMaxSize()
            .then(
                if (isEditorMode) Modifier.padding(top = layout.topBarHeightDp)
                else Modifier
            )
            .padding(start = layout.reservedRailDp, end = layout.reservedInspectorDp)
            .padding(horizontal = layout.horizontalPadding)
            .background(field.color)
            .padding(bottom = layout.bottomPadding)
            .padding(horizontal = 10.dp)
            .testTag("playground_field_canvas")
            .onSizeChanged { size ->
                fieldState.canvasSize = IntSize(
                    width = size.width,
                    height = size.height
                )
            }
            .then(
                if (!interactive) Modifier else Modifier
                    .playgroundFieldGestures(
                        playState = playState,
                        team = team,
                        mode = mode,
                        history = history,
                        fieldState = fieldState,
                        routeEditor = routeEditor,
                        fieldYardsBehind = field.yardsBehind,
                        isGridOn = field.isGridOn,
                        onNoteTap = onNoteTap,
                        onLockedInteraction = { currentOnLockedInteraction?.invoke() },
                    )
            ),
    ) {
        // Drawing reads pathEffect.value inside the draw block, so a change to that state redraws
        // the canvas without a recomposition.
        drawPlaygroundScene(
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

// Attaches the field's pointer, tap and drag handlers.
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
    onLockedInteraction: (() -> Unit)?,
): Modifier = this
    .pointerInput(Unit) {
        // Keyed on Unit, so this handler is never restarted by mode, team or grid changes; it
        // always works on the fieldState it was started with.
        awaitPointerEventScope {
            // Only fieldState is passed here, so whatever this loop records there is what the tap
            // and drag handlers below read.
            awaitFieldPointerEvents(fieldState = fieldState)
        }
    }
    .pointerInput(mode, team, isGridOn, fieldYardsBehind) {
        // Keyed on the values the lambdas use directly, so a change to any of them restarts
        // detection with fresh values. playState, fieldState and history are not keys, so they are
        // expected to stay the same objects.
        detectTapGestures(
            onLongPress = { offset ->
                if (fieldState.editingMode.value == PlaygroundEditStatus.LOCK) {
                    // In LOCK a long press only reports the locked interaction and changes
                    // nothing.
                    onLockedInteraction?.invoke()
                } else if (!playgroundRoutesModeActive &&
                    fieldState.editingMode.value != PlaygroundEditStatus.ANIMATION
                ) {
                    // With shift held the current selection is kept, so the long-pressed item is
                    // added to it.
                    if (!fieldState.isShiftPressed.value) {
                        playState.clearSelectedItems()
                    }
                    // On mobile this flag makes later plain taps add to the selection, because the
                    // onTap branch skips clearing while it is set.
                    if (getPlatform().isMobile()) fieldState.mobileSelectingItems.value = true

                    // A long press may pick any item, not just route holders.
                    fieldState.handleFieldTap(
                        playState = playState,
                        history = history,
                        team = team,
                        fieldYardsBehind = fieldYardsBehind,
                        isGridOn = isGridOn,
                        offset = offset,
                        onNoteTap = onNoteTap,
                        filterOnlyRouteHolder = false,
                    )
                }
            },
            onTap = { offset ->
                if (fieldState.editingMode.value == PlaygroundEditStatus.LOCK) {
                    // Locked taps are reported and otherwise ignored, like locked long presses.
                    onLockedInteraction?.invoke()
                } else if (fieldState.editingMode.value != PlaygroundEditStatus.ANIMATION &&
                    !(mode == PlaygroundMode.ROUTE && playState.getSelectedRouteHolders().isNotEmpty())
                ) {
                    // The branch is skipped in ROUTE mode once a route holder is selected, so such
                    // taps leave the selection as it is.
                    if (!fieldState.isShiftPressed.value && !fieldState.mobileSelectingItems.value) {
                        playState.clearSelectedItems()
                    }
                    // While routes mode is active, only route holders can be picked by a plain
                    // tap.
                    fieldState.handleFieldTap(
                        playState = playState,
                        history = history,
                        team = team,
                        fieldYardsBehind = fieldYardsBehind,
                        isGridOn = isGridOn,
                        offset = offset,
                        onNoteTap = onNoteTap,
                        filterOnlyRouteHolder = playgroundRoutesModeActive,
                    )
                    // Checked after the tap, so the tap that first selects a route holder
                    // immediately starts a regular route with no step chosen. Later taps then fail
                    // the guard above.
                    if (mode == PlaygroundMode.ROUTE && playState.getSelectedRouteHolders().isNotEmpty()) {
                        routeEditor.creating.value = RouteEditingState.Editing(RouteType.REGULAR)
                        routeEditor.selectedStepIndex.value = null
                    }
                }
            },
        )
    }
    .pointerInput(mode, team, isGridOn, fieldYardsBehind) {
        // Keyed like the tap detector, so a restart picks up new mode, team, grid and yardage
        // values.
        detectDragGestures(
            onDragStart = { offset ->
                if (fieldState.editingMode.value == PlaygroundEditStatus.LOCK) {
                    // A locked drag start only reports the lock; no selection or creation happens.
                    onLockedInteraction?.invoke()
                } else if (mode != PlaygroundMode.ROUTE && fieldState.editingMode.value != PlaygroundEditStatus.ANIMATION) {
                    // ROUTE mode and ANIMATION neither start nor continue a drag edit.
                    fieldState.startDrag(
                        playState = playState,
                        history = history,
                        team = team,
                        fieldYardsBehind = fieldYardsBehind,
                        tapOffset = offset,
                        onNoteTap = onNoteTap,
                    )
                }
            },
            onDragEnd = {
                if (fieldState.editingMode.value != PlaygroundEditStatus.LOCK &&
                    fieldState.editingMode.value != PlaygroundEditStatus.ANIMATION
                ) {
                    // Any tool mode (LINES, SHAPES, FOOTBALL, NOTES, MIDDLE_LINE, SNAP_POSITION)
                    // lasts for one drag and then returns to NONE. The history entry is recorded
                    // once per finished drag, not once per move.
                    fieldState.editingMode.value = PlaygroundEditStatus.NONE
                    history.record()
                }
                fieldState.snapPositionScroll.value = 0f
                fieldState.selectedShapeScalingPivot.value = null
                fieldState.draggingItemPosition = null
                fieldState.noteDragPositions = emptyMap()
            },
            onDragCancel = {
                if (fieldState.editingMode.value != PlaygroundEditStatus.LOCK &&
                    fieldState.editingMode.value != PlaygroundEditStatus.ANIMATION
                ) {
                    // A cancelled drag resets the mode like a finished one but records no history
                    // entry, and it clears the same per-drag fields.
                    fieldState.editingMode.value = PlaygroundEditStatus.NONE
                }
                fieldState.snapPositionScroll.value = 0f
                fieldState.selectedShapeScalingPivot.value = null
                fieldState.draggingItemPosition = null
                fieldState.noteDragPositions = emptyMap()
            },
            onDrag = { change, dragAmount ->
                if (fieldState.editingMode.value == PlaygroundEditStatus.LOCK) {
                    // Every move event during a lock reports again and stops here.
                    onLockedInteraction?.invoke()
                    return@detectDragGestures
                }
                if (mode != PlaygroundMode.ROUTE && fieldState.editingMode.value != PlaygroundEditStatus.ANIMATION) {
                    // size here is the pointer scope's size, which is the same inner area reported
                    // as canvasSize.
                    fieldState.dragSelection(
                        playState = playState,
                        team = team,
                        fieldYardsBehind = fieldYardsBehind,
                        isGridOn = isGridOn,
                        canvasWidth = size.width.toFloat(),
                        position = change.position,
                        dragAmount = dragAmount,
                    )
                }
            }
        )
    }

/**
 * Forwards this field state's own members to handleTap, so callers pass only the values that
 * change per gesture.
 */
private fun PlaygroundFieldState.handleFieldTap(
    playState: MutableState<Play>,
    history: PlayHistory,
    team: Team,
    fieldYardsBehind: Int,
    isGridOn: Boolean,
    offset: Offset,
    onNoteTap: (Position) -> Unit,
    filterOnlyRouteHolder: Boolean,
) = handleTap(
    editingMode = editingMode,
    playState = playState,
    history = history,
    fieldSize = canvasSize,
    team = team,
    fieldYardsBehind = fieldYardsBehind,
    isGridOn = isGridOn,
    tapOffset = offset,
    roundRadius = roundRadius,
    isShiftPressed = isShiftPressed,
    mobileSelectingItems = mobileSelectingItems,
    selectedLineIndex = selectedLineIndex,
    selectedShapeScalingPivot = selectedShapeScalingPivot,
    noteBounds = noteBounds,
    onNoteTap = onNoteTap,
    filterOnlyRouteHolder = filterOnlyRouteHolder,
)

// Rounds to the nearest half yard when the grid is on.
private fun snapped(position: Offset, isGridOn: Boolean): Offset = if (isGridOn) {
    // Dividing by 0.5, rounding and multiplying back gives half-yard steps; e.g. x 3.3 gives 6.6,
    // then 7, then 3.5, and y -1.2 gives -2.4, then -2, then -1.0.
    Offset((position.x / 0.5f).roundToInt() * 0.5f, (position.y / 0.5f).roundToInt() * 0.5f)
} else {
    position
}

private fun Offset.toPosition(): Position = Position(x, y)

/**
 * Applies one drag move: each selected player, football and line jumps to the pointer's field
 * position, shapes and notes shift by the move, and the middle-line and snap modes are updated
 * from the same event.
 */
private fun PlaygroundFieldState.dragSelection(
    playState: MutableState<Play>,
    team: Team,
    fieldYardsBehind: Int,
    isGridOn: Boolean,
    canvasWidth: Float,
    position: Offset,
    dragAmount: Offset,
) {
    // Clamps the pointer to the canvas, so a pointer at x -20 px counts as x 0 and items cannot be
    // dragged past the field edges.
    val coercedPosition = Offset(
        position.x.coerceIn(0f, canvasSize.width.toFloat()),
        position.y.coerceIn(0f, canvasSize.height.toFloat())
    )

    // Recomputed for each selected item, so several selected players, footballs or lines are all
    // placed at the same pointer position.
    fun fieldPosition(): Offset {
        val basePos = getPositionFromField(
            size = canvasSize,
            offset = coercedPosition,
            footballType = team.footballType,
            fieldYardsBehind = fieldYardsBehind,
        )
        return snapped(basePos, isGridOn)
    }

    playState.getSelectedItems().forEach { item ->
        when (item) {
            is FormationPlayer -> {
                val position = fieldPosition().toPosition()
                // An own player on offense, or an opposing player on defense, may only sit at y 0
                // or below.
                val playerCanMoveOnOffense =
                    playState.value.teamUnit == TeamUnit.Offense && !playState.playerIsOpposing(
                        item
                    )
                val playerCanMoveOnDefense =
                    playState.value.teamUnit == TeamUnit.Defense && playState.playerIsOpposing(
                        item
                    )
                // e.g. a player of the offense side dragged to y 2.3 is held at 0, while any other
                // player dragged to y -1 is held at 0.5, so the sides never cross y 0.
                val updatedPos = when {
                    playerCanMoveOnOffense || playerCanMoveOnDefense -> {
                        position.copy(y = position.y.coerceAtMost(0f))
                    }

                    else -> {
                        position.copy(y = position.y.coerceAtLeast(0.5f))
                    }
                }
                draggingItemPosition =
                    Offset(updatedPos.x, updatedPos.y)
                // The player is looked up again by id in the current play rather than using the
                // selected copy.
                playState.findPlayerById(item.id)?.let {
                    playState.updatePlayerPosition(
                        it,
                        updatedPos,
                    )
                }
            }

            is Football -> {
                val position = fieldPosition().toPosition()
                draggingItemPosition =
                    Offset(position.x, position.y)
                playState.moveFootball(item, position)
            }

            is Line -> {
                val position = fieldPosition().toPosition()
                draggingItemPosition =
                    Offset(position.x, position.y)
                // With no point index stored, the first point of the line is moved.
                playState.moveLine(
                    selectedItem = item,
                    selectedPointIndex = selectedLineIndex.value ?: 0,
                    position = position,
                )
            }

            is Shape -> {
                // Pixels per yard across the field width; e.g. 1000 px over 50 yards gives 20 px,
                // so a 10 px move is 0.5 yard. Shapes move by this delta rather than jumping to
                // the pointer.
                val yard = canvasWidth / team.footballType.fieldWidthYards
                val basePos = fieldPosition()
                val dragAmountYards = dragAmount / yard
                dragShape(playState, item, basePos, dragAmountYards)
            }

            is Note -> {
                val yard = canvasWidth / team.footballType.fieldWidthYards
                val dragAmountYards = dragAmount / yard
                // The unsnapped position is kept per note id for the whole drag, so small moves
                // add up instead of being rounded away at each step.
                val current = noteDragPositions[item.id]
                    ?: Offset(item.position.x, item.position.y)
                // Screen y grows downward, so the y delta is subtracted to move the field y the
                // other way.
                val updated = Offset(
                    x = current.x + dragAmountYards.x,
                    y = current.y - dragAmountYards.y,
                )
                noteDragPositions =
                    noteDragPositions + (item.id to updated)
                // e.g. from 2.0 with grid on, moves of 0.1 yard give 2.1 (still shown at 2.0) and
                // then 2.3 (shown at 2.5).
                val position = snapped(updated, isGridOn).toPosition()
                draggingItemPosition =
                    Offset(position.x, position.y)
                playState.moveNote(item, position)
            }

            else -> {
                // Any other item type leaves no drag marker.
                draggingItemPosition = null
            }
        }
    }

    if (editingMode.value == PlaygroundEditStatus.MIDDLE_LINE) {
        // Pixels per half yard; e.g. 1000 px over 50 yards gives 10 px.
        val yard = (canvasWidth / team.footballType.fieldWidthYards) / 2f
        // Uses the raw pointer x; e.g. x 512 px gives 51.2, rounded to 51 half yards, which is
        // 25.5 yards, and minus a half width of 25 that is 0.5.
        val xPosition =
            (((position.x) / yard).roundToInt() * 0.5f) - team.footballType.fieldHalfWidthYards
        // Keeps the middle line at least half a yard inside both edges.
        val finalX = xPosition.coerceIn(
            -team.footballType.fieldHalfWidthYards + 0.5f,
            team.footballType.fieldHalfWidthYards - 0.5f
        )
        draggingItemPosition =
            Offset(finalX, 0f)
        playState.updateFormationMiddleLine(finalX)
    } else if (editingMode.value == PlaygroundEditStatus.SNAP_POSITION) {
        val yard = canvasWidth / team.footballType.fieldWidthYards
        // Accumulates fractional yards of vertical drag so that slow drags still move the snap
        // yard in time.
        snapPositionScroll.value += dragAmount.y / yard
        // e.g. 0.6 then another 0.7 gives 1.3, so snapYard rises by 1; dragging down (positive y)
        // raises it and dragging up lowers it.
        if (snapPositionScroll.value.toInt().absoluteValue >= 1) {
            // The snap yard stays at least one yard outside each end zone; at that limit the
            // whole-yard step is lost, but the remainder is still kept.
            playState.value = playState.value.copy(
                snapYard =
                    (playState.value.snapYard + snapPositionScroll.value.toInt())
                        .coerceIn(
                            team.footballType.fieldEndZoneHeightYards + 1,
                            team.footballType.fieldHeightYards - team.footballType.fieldEndZoneHeightYards - 1
                        )
            )
            // Keeps only the fraction, with its sign; e.g. 1.3 leaves 0.3 and -1.4 leaves -0.4.
            snapPositionScroll.value %= 1f
        }
    }
}

/**
 * Moves the shape by the drag delta, or resizes it from the stored pivot when a pivot was set at
 * drag start.
 */
private fun PlaygroundFieldState.dragShape(
    playState: MutableState<Play>,
    item: Shape,
    basePos: Offset,
    dragAmountYards: Offset,
) {
    // A circle is anchored at its centre and an oval or rect at its top left.
    val position = when (item) {
        is Shape.Circle -> item.center
        is Shape.Oval -> item.topLeft
        is Shape.Rect -> item.topLeft
    }
    val pos = Offset(
        x = position.x + dragAmountYards.x,
        y = position.y - dragAmountYards.y
    )

    // A non-null pivot means the drag started on a scaling handle or in SHAPES mode, so the
    // pointer sets the size instead of moving the shape.
    val scalingPivot = selectedShapeScalingPivot.value
    if (scalingPivot != null) {
        // Width is positive when the pointer is right of the pivot and height when it is below it
        // in field y; e.g. pivot (2, 5) and pointer (6, 1) give 4 by 4.
        val newSize = Size(
            width = basePos.x - scalingPivot.x,
            height = scalingPivot.y - basePos.y
        )
        playState.value = playState.value.copy(
            shapes = playState.value.shapes.map {
                if (it.id != item.id) return@map it
                // Ovals and rects are pinned to the pivot as top left; a circle keeps its centre
                // and takes the horizontal distance to the pointer as radius.
                when (it) {
                    is Shape.Oval -> it.copy(topLeft = scalingPivot, size = newSize)
                    is Shape.Rect -> it.copy(topLeft = scalingPivot, size = newSize)
                    is Shape.Circle -> it.copy(radius = (it.center.x - basePos.x).absoluteValue)
                }
            }
        )
    } else {
        // The drag marker is placed at the shape's middle, which is half the size right of and
        // below the top left (lower field y).
        val dragPos = when (item) {
            is Shape.Circle -> Offset(pos.x, pos.y)
            is Shape.Oval -> Offset(
                x = pos.x + item.size.width / 2f,
                y = pos.y - item.size.height / 2f
            )
            is Shape.Rect -> Offset(
                x = pos.x + item.size.width / 2f,
                y = pos.y - item.size.height / 2f
            )
        }
        draggingItemPosition = dragPos
        // Only the shape with the dragged id is replaced; all others stay as they are.
        playState.value = playState.value.copy(
            shapes = playState.value.shapes.map {
                when {
                    it.id == item.id && it is Shape.Oval -> it.copy(topLeft = pos)
                    it.id == item.id && it is Shape.Rect -> it.copy(topLeft = pos)
                    it.id == item.id && it is Shape.Circle -> it.copy(center = pos)
                    else -> it
                }
            }
        )
    }
}

/**
 * Decides at drag start, from editingMode, whether the press picks existing items or creates a new
 * line, shape or football, or selects or adds a note.
 */
private fun PlaygroundFieldState.startDrag(
    playState: MutableState<Play>,
    history: PlayHistory,
    team: Team,
    fieldYardsBehind: Int,
    tapOffset: Offset,
    onNoteTap: (Position) -> Unit,
) {
    // Only the first selected item counts, and only if it is a shape.
    val currentShapeSelected = playState.getSelectedItems().firstOrNull() as? Shape
    // The press point in field yards, unsnapped, used as the anchor for any new item.
    val position = getPositionFromField(
        size = canvasSize,
        offset = tapOffset,
        footballType = team.footballType,
        fieldYardsBehind = fieldYardsBehind,
    )
    when (editingMode.value) {
        PlaygroundEditStatus.NONE -> startSelectionDrag(
            playState = playState,
            team = team,
            fieldYardsBehind = fieldYardsBehind,
            tapOffset = tapOffset,
            tappedPosition = position,
        )

        PlaygroundEditStatus.LINES -> {
            // Index 1 makes later moves drag the new line's second point, not the point at index
            // 0.
            selectedLineIndex.value = 1
            playState.addSelectedItem(
                item = history.commit { playState.addLine(position.toPosition()) },
                allowMultiple = isShiftPressed.value,
            )
        }

        // The selected shape is removed and a copy anchored at the press point is added, each as
        // its own history commit. The pivot is then the press point, so the drag resizes from
        // there.
        PlaygroundEditStatus.SHAPES -> {
            currentShapeSelected?.let {
                history.commit { playState.removeShapes(listOf(it)) }
            }
            selectedShapeScalingPivot.value = position
            val moved = when (currentShapeSelected) {
                is Shape.Circle -> currentShapeSelected.copy(center = position)
                is Shape.Oval -> currentShapeSelected.copy(topLeft = position)
                is Shape.Rect -> currentShapeSelected.copy(topLeft = position)
                // With no selected shape nothing is added, though the pivot is still stored.
                null -> null
            }
            moved?.let {
                playState.addSelectedItem(
                    item = history.commit { playState.addShape(it) },
                    allowMultiple = isShiftPressed.value,
                )
            }
        }

        // Adds a football at the press point and selects it, keeping the old selection only while
        // shift is held.
        PlaygroundEditStatus.FOOTBALL -> playState.addSelectedItem(
            item = history.commit { playState.addFootball(position.toPosition()) },
            allowMultiple = isShiftPressed.value,
        )

        // Notes are hit-tested in canvas pixels with a touch radius of twice roundRadius.
        PlaygroundEditStatus.NOTES -> {
            val noteHit = playState.value.notes.noteAt(
                l = tapOffset,
                noteBounds = noteBounds,
                touchRadius = roundRadius.value * 2f,
            ) { note ->
                getFieldPosition(
                    size = canvasSize,
                    offset = Offset(note.position.x, note.position.y),
                    footballType = team.footballType,
                    fieldYardsBehind = fieldYardsBehind,
                )
            }
            // A note press always leaves at most that one note selected.
            playState.clearSelectedItems()
            if (noteHit != null) {
                playState.addSelectedItem(item = noteHit, allowMultiple = false)
            } else {
                // A press on empty field passes the yard position to onNoteTap.
                onNoteTap(position.toPosition())
            }
        }

        // These modes start nothing here; dragSelection handles SNAP_POSITION and MIDDLE_LINE
        // moves.
        PlaygroundEditStatus.SNAP_POSITION,
        PlaygroundEditStatus.LOCK,
        PlaygroundEditStatus.ANIMATION,
        PlaygroundEditStatus.MIDDLE_LINE -> Unit
    }
}

/**
 * Picks what a plain drag grabs, in order: players (own side first), then the middle line, a
 * football, a line point, a shape, a note, and otherwise the snap position.
 */
private fun PlaygroundFieldState.startSelectionDrag(
    playState: MutableState<Play>,
    team: Team,
    fieldYardsBehind: Int,
    tapOffset: Offset,
    tappedPosition: Offset,
) {
    // Tests a square box, not a circle; e.g. with radius 20 px, a point 15 px right and 25 px
    // below the press fails on y.
    fun isWithinRadius(x: Float, y: Float, factor: Float = 1f): Boolean {
        val canvasPosition = getFieldPosition(
            size = canvasSize,
            offset = Offset(x, y),
            footballType = team.footballType,
            fieldYardsBehind = fieldYardsBehind,
        )
        return (canvasPosition.x - tapOffset.x).absoluteValue <= roundRadius.value * factor &&
                (canvasPosition.y - tapOffset.y).absoluteValue <= roundRadius.value * factor
    }
    var playerSelected = false
    var anyItemSelected = false
    // Every own player inside the radius is passed to addSelectedItem.
    playState.value.formation.players.forEach {
        if (isWithinRadius(it.x, it.y)) {
            playState.value.formation.players.find { player -> player.id == it.id }
                ?.let { player ->
                    playState.addSelectedItem(
                        item = player,
                        allowMultiple = isShiftPressed.value,
                    )
                }
            playerSelected = true
            anyItemSelected = true
        }
    }
    // Opposing players are checked only while no player has been hit yet, so own players take
    // priority and at most one opposing player is picked.
    playState.value.opposingFormation?.let { formation ->
        formation.players.forEach {
            if (!playerSelected && isWithinRadius(it.x, it.y)) {
                formation.players.find { player -> player.id == it.id }
                    ?.let { player ->
                        playState.addSelectedItem(
                            item = player,
                            allowMultiple = isShiftPressed.value,
                        )
                    }
                playerSelected = true
                anyItemSelected = true
            }
        }
    }

    val note = playState.value.notes.noteAt(
        l = tapOffset,
        noteBounds = noteBounds,
        touchRadius = roundRadius.value * 2f,
    ) { note ->
        getFieldPosition(
            size = canvasSize,
            offset = Offset(note.position.x, note.position.y),
            footballType = team.footballType,
            fieldYardsBehind = fieldYardsBehind,
        )
    }

    // Footballs and shapes are hit-tested in field yards, not canvas pixels.
    val selectedFootball =
        playState.value.footballs.find { it.isHit(tappedPosition) }
    val selectedShape = playState.value.shapes.find {
        it.scalingPivot(tappedPosition) != null || it.isHit(tappedPosition)
    }
    val middleLineSelected =
        playState.getSelectedItems().isEmpty() && (playState.value.formation.middleLine - tappedPosition.x).absoluteValue <= 1f
    val selectedLine = playState.value.lines.find {
        it.points.any { position -> isWithinRadius(position.x, position.y) }
    }
    // The first point of the line inside the radius becomes the point to drag.
    val selectedLineIndex = selectedLine?.points?.indexOfFirst {
        isWithinRadius(it.x, it.y)
    }

    // The middle line comes before footballs, lines, shapes and notes.
    if (middleLineSelected) {
        editingMode.value =
            PlaygroundEditStatus.MIDDLE_LINE
    } else if (!playerSelected && selectedFootball != null) {
        playState.addSelectedItem(
            item = selectedFootball,
            allowMultiple = isShiftPressed.value,
        )
        anyItemSelected = true
    } else if (!playerSelected && selectedLine != null && selectedLineIndex != null) {
        playState.addSelectedItem(
            item = selectedLine,
            allowMultiple = isShiftPressed.value,
        )
        // Stored so that moveLine drags this point of the line.
        this.selectedLineIndex.value = selectedLineIndex
        anyItemSelected = true
    } else if (!playerSelected && selectedShape != null) {
        playState.addSelectedItem(
            item = selectedShape,
            allowMultiple = isShiftPressed.value,
        )
        // Null when the shape's body rather than a handle was hit, which makes the drag a move
        // instead of a resize.
        selectedShapeScalingPivot.value =
            selectedShape.scalingPivot(tappedPosition)
        anyItemSelected = true
    } else if (!playerSelected && note != null) {
        playState.addSelectedItem(
            item = note,
            allowMultiple = isShiftPressed.value,
        )
        anyItemSelected = true
    } else if (playState.getSelectedItems().isEmpty()) {
        editingMode.value = PlaygroundEditStatus.SNAP_POSITION
    }

    // If the press hit nothing new, any earlier selection is dropped, so the drag moves no items.
    if (!anyItemSelected) {
        playState.clearSelectedItems()
    }
}
