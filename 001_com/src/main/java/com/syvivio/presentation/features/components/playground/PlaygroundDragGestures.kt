package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import com.syvivio.domain.Football
import com.syvivio.domain.FormationPlayer
import com.syvivio.domain.Note
import com.syvivio.domain.Play
import com.syvivio.domain.Position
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
import com.syvivio.presentation.extensions.getSelectedItems
import com.syvivio.presentation.extensions.moveFootball
import com.syvivio.presentation.extensions.moveLine
import com.syvivio.presentation.extensions.moveNote
import com.syvivio.presentation.extensions.playerIsOpposing
import com.syvivio.presentation.extensions.removeShapes
import com.syvivio.presentation.extensions.updateFormationMiddleLine
import com.syvivio.presentation.extensions.updatePlayerPosition
import com.syvivio.presentation.extensions.getFieldPosition
import com.syvivio.presentation.extensions.getPositionFromField
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Handles every drag on the playground canvas. onDragStart uses editingMode to decide what a press
 * selects or creates. onDrag then moves or resizes the selected items, or adjusts the middle line
 * or snap yard. onDragEnd and onDragCancel return to NONE and clear the transient drag values.
 * Pixel offsets become field yards through getPositionFromField, and yards become pixels through
 * getFieldPosition; both use canvasSize, the team's football type and fieldYardsBehind. It
 * suspends inside detectDragGestures, so it runs inside a pointer input block until that coroutine
 * is cancelled.
 */
suspend fun PointerInputScope.detectPlaygroundDrag(
    mode: PlaygroundMode,
    editingMode: MutableState<PlaygroundEditStatus>,
    playState: MutableState<Play>,
    team: Team,
    fieldYardsBehind: Int,
    roundRadius: MutableState<Float>,
    isShiftPressed: MutableState<Boolean>,
    selectedLineIndex: MutableState<Int?>,
    selectedShapeScalingPivot: MutableState<Offset?>,
    history: PlayHistory,
    canvasSize: MutableState<IntSize>,
    pendingNotePosition: MutableState<Offset?>,
    editingNote: MutableState<Note?>,
    showNoteDialog: MutableState<Boolean>,
    snapPositionScroll: MutableState<Float>,
    draggingItemPosition: MutableState<Offset?>,
    isGridOn: State<Boolean>,
) {
    // onDragStart and onDrag do nothing in ROUTE mode or while editing is LOCK or ANIMATION. The
    // end and cancel handlers still reset snapPositionScroll, the scaling pivot and
    // draggingItemPosition in every case.
    detectDragGestures(
        onDragStart = { offset ->
            if (mode != PlaygroundMode.ROUTE &&
                editingMode.value != PlaygroundEditStatus.LOCK &&
                editingMode.value != PlaygroundEditStatus.ANIMATION
            ) {
                // Only the first selected item counts here. If it is not a Shape this is null, and
                // the SHAPES branch then adds no shape.
                val currentShapeSelected = playState.getSelectedItems().firstOrNull() as? Shape
                // The press point in field yards. New lines, footballs, shapes and pending notes
                // are placed here, not at the pixel offset.
                val position = getPositionFromField(canvasSize.value, offset, team.footballType, fieldYardsBehind)

                when (editingMode.value) {
                    PlaygroundEditStatus.LINES -> {
                        // onDrag passes this index to moveLine, so the rest of this drag moves the
                        // point at index 1 of the line created below.
                        selectedLineIndex.value = 1
                        // The result of history.commit is selected, so the following onDrag calls
                        // act on the newly added line.
                        val newLine = history.commit {
                            playState.addLine(Position(x = position.x, y = position.y))
                        }
                        // The current shift state is passed as the replaceSelectedItems flag, as
                        // in every other selection call in this handler.
                        playState.addSelectedItem(newLine, replaceSelectedItems = isShiftPressed.value)
                    }

                    PlaygroundEditStatus.SHAPES -> {
                        // The selected shape is removed and re-added as a copy anchored at the
                        // press. A new drag in SHAPES mode therefore restarts that shape from
                        // here.
                        if (currentShapeSelected != null) {
                            history.commit {
                                playState.removeShapes(listOf(currentShapeSelected))
                            }
                        }
                        // A non-null pivot makes onDrag resize the selected shape from this point
                        // toward the cursor instead of moving it.
                        selectedShapeScalingPivot.value = position
                        when (currentShapeSelected) {
                            is Shape.Circle -> {
                                val newShape = history.commit {
                                    playState.addShape(currentShapeSelected.copy(center = position))
                                }
                                playState.addSelectedItem(newShape, replaceSelectedItems = isShiftPressed.value)
                            }

                            is Shape.Oval -> {
                                val newShape = history.commit {
                                    playState.addShape(currentShapeSelected.copy(topLeft = position))
                                }
                                playState.addSelectedItem(newShape, replaceSelectedItems = isShiftPressed.value)
                            }

                            is Shape.Rect -> {
                                val newShape = history.commit {
                                    playState.addShape(currentShapeSelected.copy(topLeft = position))
                                }
                                playState.addSelectedItem(newShape, replaceSelectedItems = isShiftPressed.value)
                            }

                            // With no shape selected nothing is added, although the pivot above
                            // has already been set.
                            null -> {}
                        }
                    }

                    // The football is created at the press and selected, so the rest of the drag
                    // moves it through moveFootball.
                    PlaygroundEditStatus.FOOTBALL -> {
                        val newFootball = history.commit {
                            playState.addFootball(Position(x = position.x, y = position.y))
                        }
                        playState.addSelectedItem(newFootball, replaceSelectedItems = isShiftPressed.value)
                    }

                    PlaygroundEditStatus.NOTES -> {
                        // A note is hit when the press lies in a square of half-side twice
                        // roundRadius around the note's canvas position. With roundRadius 12, a
                        // note at (100, 100) is hit by a press at (122, 78) but not at (125, 100).
                        val tappedNote = playState.value.notes.find { note ->
                            val notePos = getFieldPosition(
                                canvasSize.value,
                                Offset(note.position.x, note.position.y),
                                team.footballType,
                                fieldYardsBehind,
                            )
                            abs(notePos.x - offset.x) <= roundRadius.value * 2 &&
                                abs(notePos.y - offset.y) <= roundRadius.value * 2
                        }
                        // Tapping an existing note makes it the only selected item, so the drag
                        // moves it. Tapping elsewhere opens the note dialog instead.
                        if (tappedNote != null) {
                            playState.clearSelectedItems()
                            playState.addSelectedItem(tappedNote, replaceSelectedItems = false)
                        } else {
                            playState.clearSelectedItems()
                            // The dialog gets the press in field yards, with editingNote cleared,
                            // and nothing stays selected.
                            pendingNotePosition.value = Offset(position.x, position.y)
                            editingNote.value = null
                            showNoteDialog.value = true
                        }
                    }

                    // A press in these modes selects or creates nothing. LOCK and ANIMATION never
                    // reach this point because of the outer check.
                    PlaygroundEditStatus.LOCK,
                    PlaygroundEditStatus.SNAP_POSITION,
                    PlaygroundEditStatus.ANIMATION,
                    PlaygroundEditStatus.MIDDLE_LINE,
                    -> Unit

                    // Targets are tried in priority order: own players, then opposing players,
                    // then the middle line, a football, a line point, a shape and a note. If
                    // nothing is hit and nothing is selected, the drag scrolls the snap yard
                    // instead.
                    PlaygroundEditStatus.NONE -> {
                        // isItemSelected keeps lower-priority targets from being picked once a
                        // player is hit. anyItemSelected decides at the end whether the selection
                        // is cleared.
                        var isItemSelected = false
                        var anyItemSelected = false
                        // Every own player whose box contains the press is added, not only the
                        // first one, so overlapping players are selected together.
                        playState.value.formation.players.forEach { player ->
                            val playerCanvasPosition =
                                getFieldPosition(
                                    canvasSize.value,
                                    Offset(player.x, player.y),
                                    team.footballType,
                                    fieldYardsBehind,
                                )
                            // The hit area is a square of half-side roundRadius pixels around the
                            // player's canvas position. With roundRadius 20, a player at (200,
                            // 300) is hit by a press at (215, 285).
                            if (abs(playerCanvasPosition.x - offset.x) <= roundRadius.value &&
                                abs(playerCanvasPosition.y - offset.y) <= roundRadius.value
                            ) {
                                // The entry to select is looked up by id in a copy of the current
                                // players list.
                                val theList = playState.value.formation.players.toMutableList()
                                val selectedItem = theList[theList.indexOfFirst { it.id == player.id }]
                                playState.addSelectedItem(selectedItem, replaceSelectedItems = isShiftPressed.value)
                                isItemSelected = true
                                anyItemSelected = true
                            }
                        }

                        // The opposing formation may be null, and then this loop is skipped.
                        val opposingPlayer = playState.value.opposingFormation

                        opposingPlayer?.players?.forEach { player ->
                            val playerCanvasPosition =
                                getFieldPosition(
                                    canvasSize.value,
                                    Offset(player.x, player.y),
                                    team.footballType,
                                    fieldYardsBehind,
                                )
                            // The !isItemSelected test excludes opposing players when an own
                            // player was hit. It also stops after the first opposing hit, so at
                            // most one opposing player is added.
                            if (abs(playerCanvasPosition.x - offset.x) <= roundRadius.value &&
                                abs(playerCanvasPosition.y - offset.y) <= roundRadius.value &&
                                !isItemSelected
                            ) {
                                val theList = opposingPlayer.players.toMutableList()
                                val selectedItem = theList[theList.indexOfFirst { it.id == player.id }]
                                playState.addSelectedItem(selectedItem, replaceSelectedItems = isShiftPressed.value)
                                isItemSelected = true
                                anyItemSelected = true
                            }
                        }

                        // This is the same enlarged note hit test as in NOTES mode. It is used
                        // only if no higher-priority target matches.
                        val tappedNote = playState.value.notes.find { note ->
                            val notePos = getFieldPosition(
                                canvasSize.value,
                                Offset(note.position.x, note.position.y),
                                team.footballType,
                                fieldYardsBehind,
                            )
                            abs(notePos.x - offset.x) <= roundRadius.value * 2 &&
                                abs(notePos.y - offset.y) <= roundRadius.value * 2
                        }

                        // Footballs and shapes are tested in field yards through their own isHit.
                        // A shape also counts when scalingPivot returns a pivot for the press.
                        val tappedFootball =
                            playState.value.footballs.find {
                                it.isHit(position)
                            }
                        val tappedShape =
                            playState.value.shapes.find {
                                it.scalingPivot(position) != null || it.isHit(position)
                            }
                        // The first line with any point within roundRadius of the press is chosen.
                        val footballTappedLine =
                            playState.value.lines.find {
                                it.points.any { point ->
                                    val pointCanvasPosition =
                                        getFieldPosition(
                                            canvasSize.value,
                                            Offset(point.x, point.y),
                                            team.footballType,
                                            fieldYardsBehind,
                                        )
                                    abs(pointCanvasPosition.x - offset.x) <= roundRadius.value &&
                                        abs(pointCanvasPosition.y - offset.y) <= roundRadius.value
                                }
                            }

                        // This is the index of the matching point in that line. Because the same
                        // test already matched in any, it is never -1 here, and it is null only
                        // when footballTappedLine is null.
                        val tappedLine =
                            footballTappedLine?.points?.indexOfFirst { point ->
                                val pointCanvasPosition =
                                    getFieldPosition(
                                        canvasSize.value,
                                        Offset(point.x, point.y),
                                        team.footballType,
                                        fieldYardsBehind,
                                    )
                                abs(pointCanvasPosition.x - offset.x) <= roundRadius.value &&
                                    abs(pointCanvasPosition.y - offset.y) <= roundRadius.value
                            }
                        // True when the press is within one yard, horizontally, of the formation's
                        // middle line.
                        val middleLinePosition =
                            abs(
                                playState.value.formation.middleLine -
                                    getPositionFromField(
                                        canvasSize.value,
                                        offset,
                                        team.footballType,
                                        fieldYardsBehind,
                                    ).x,
                            ) <= 1f
                        // Grabbing the middle line needs an empty selection. A player hit above,
                        // or items kept from earlier presses, make a press near the line fall
                        // through to the other targets.
                        if (playState.getSelectedItems().isEmpty() && middleLinePosition) {
                            editingMode.value = PlaygroundEditStatus.MIDDLE_LINE
                        } else if (!isItemSelected &&
                            tappedFootball != null
                        ) {
                            // Only the first matching branch runs, in the order football, line
                            // point, shape, note.
                            playState.addSelectedItem(tappedFootball, replaceSelectedItems = isShiftPressed.value)
                            anyItemSelected = true
                        } else if (!isItemSelected &&
                            footballTappedLine != null &&
                            tappedLine != null
                        ) {
                            playState.addSelectedItem(footballTappedLine, replaceSelectedItems = isShiftPressed.value)
                            // The tapped point's index, so onDrag moves that point of the line.
                            selectedLineIndex.value = tappedLine
                            anyItemSelected = true
                        } else if (!isItemSelected &&
                            tappedShape != null
                        ) {
                            playState.addSelectedItem(tappedShape, replaceSelectedItems = isShiftPressed.value)
                            // If scalingPivot returns a pivot for the press, the drag resizes the
                            // shape. If it returns null, the shape is moved.
                            selectedShapeScalingPivot.value = tappedShape.scalingPivot(position)
                            anyItemSelected = true
                        } else if (!isItemSelected &&
                            tappedNote != null
                        ) {
                            playState.addSelectedItem(tappedNote, replaceSelectedItems = isShiftPressed.value)
                            anyItemSelected = true
                        } else if (playState.getSelectedItems().isEmpty()) {
                            editingMode.value = PlaygroundEditStatus.SNAP_POSITION
                        }

                        // A press that hits nothing clears the whole selection, including items
                        // chosen by earlier presses.
                        if (!anyItemSelected) {
                            playState.clearSelectedItems()
                        }
                    }
                }
            }
        },
        onDragEnd = {
            if (editingMode.value != PlaygroundEditStatus.LOCK &&
                editingMode.value != PlaygroundEditStatus.ANIMATION
            ) {
                // Every mode except LOCK and ANIMATION falls back to NONE after one drag, so
                // LINES, SHAPES, FOOTBALL and NOTES each act on a single drag. history.record runs
                // only when a drag ends normally.
                editingMode.value = PlaygroundEditStatus.NONE
                history.record()
            }
            snapPositionScroll.value = 0f
            selectedShapeScalingPivot.value = null
            draggingItemPosition.value = null
        },
        onDragCancel = {
            if (editingMode.value != PlaygroundEditStatus.LOCK &&
                editingMode.value != PlaygroundEditStatus.ANIMATION
            ) {
                // A cancelled drag also returns to NONE, but history.record is not called, unlike
                // in onDragEnd.
                editingMode.value = PlaygroundEditStatus.NONE
            }
            snapPositionScroll.value = 0f
            selectedShapeScalingPivot.value = null
            draggingItemPosition.value = null
        },
        onDrag = { change, dragAmount ->
            if (mode != PlaygroundMode.ROUTE &&
                editingMode.value != PlaygroundEditStatus.LOCK &&
                editingMode.value != PlaygroundEditStatus.ANIMATION
            ) {
                // The pointer is clamped to the canvas, so cursor-based positions never come from
                // points beyond its edges.
                val offset =
                    Offset(
                        change.position.x.coerceIn(0f, canvasSize.value.width.toFloat()),
                        change.position.y.coerceIn(0f, canvasSize.value.height.toFloat()),
                    )
                // Each selected item is updated in turn. Items placed from the cursor all get the
                // same position, so every selected player lands on the same spot.
                playState.getSelectedItems().forEach { selectedItem ->
                    if (selectedItem is FormationPlayer) {
                        // Players follow the absolute cursor position, not the drag delta.
                        val fieldPosition = getPositionFromField(canvasSize.value, offset, team.footballType, fieldYardsBehind)

                        var position =
                            if (isGridOn.value) {
                                // Grid snapping rounds each coordinate to the nearest half yard.
                                // For example, 3.26 gives 6.52, which rounds to 7 and then 3.5; a
                                // tie such as 3.25 also rounds up to 3.5.
                                Position(
                                    (fieldPosition.x / 0.5f).roundToInt() * 0.5f,
                                    (fieldPosition.y / 0.5f).roundToInt() * 0.5f,
                                )
                            } else {
                                Position(
                                    fieldPosition.x,
                                    fieldPosition.y,
                                )
                            }

                        // Each side's players are clamped to their own half of the field
                        position =
                            position.copy(
                                y =
                                    when {
                                        // Own players on offense and opposing players against a
                                        // defense unit are held at y of 0 or less, and all others
                                        // at y of 0.5 or more. An offense player dragged to y 2
                                        // stays at 0; its opponent dragged to y -3 stays at 0.5.
                                        playState.value.teamUnit == TeamUnit.Offense &&
                                            !playState.playerIsOpposing(selectedItem) ||
                                            playState.value.teamUnit == TeamUnit.Defense &&
                                            playState.playerIsOpposing(selectedItem)
                                        -> minOf(position.y, 0f)

                                        else -> maxOf(position.y, 0.5f)
                                    },
                            )
                        // draggingItemPosition holds the final field position in yards, after
                        // snapping and clamping.
                        draggingItemPosition.value = Offset(position.x, position.y)

                        // The position is applied to the player found by id in the current state,
                        // and skipped if no player has that id.
                        playState.findPlayerById(selectedItem.id)?.let { player ->
                            playState.updatePlayerPosition(player, position)
                        }
                    } else if (selectedItem is Football) {
                        val fieldPosition = getPositionFromField(canvasSize.value, offset, team.footballType, fieldYardsBehind)

                        val position =
                            if (isGridOn.value) {
                                Position(
                                    (fieldPosition.x / 0.5f).roundToInt() * 0.5f,
                                    (fieldPosition.y / 0.5f).roundToInt() * 0.5f,
                                )
                            } else {
                                Position(
                                    fieldPosition.x,
                                    fieldPosition.y,
                                )
                            }
                        draggingItemPosition.value = Offset(position.x, position.y)

                        playState.moveFootball(selectedItem, position)
                    } else if (selectedItem is com.syvivio.domain.Line) {
                        // This is the point index chosen when the drag started; null falls back to
                        // the first point.
                        val selectedPointIndex = selectedLineIndex.value ?: 0
                        val fieldPosition = getPositionFromField(canvasSize.value, offset, team.footballType, fieldYardsBehind)

                        val position =
                            if (isGridOn.value) {
                                Position(
                                    (fieldPosition.x / 0.5f).roundToInt() * 0.5f,
                                    (fieldPosition.y / 0.5f).roundToInt() * 0.5f,
                                )
                            } else {
                                Position(
                                    fieldPosition.x,
                                    fieldPosition.y,
                                )
                            }
                        draggingItemPosition.value = Offset(position.x, position.y)

                        playState.moveLine(selectedItem, selectedPointIndex, position)
                    } else if (selectedItem is Shape) {
                        // Shapes move by the drag delta rather than the cursor. Pixels become
                        // yards using the pointer area's width divided by the field width. The y
                        // value is subtracted because field y runs opposite to screen y. At 1000
                        // px over 50 yards, a drag of (40, -20) px moves a shape by +2 x and +1 y.
                        val oneYard = size.width / team.footballType.fieldWidthYards
                        val movement =
                            Offset(
                                dragAmount.x / oneYard,
                                dragAmount.y / oneYard,
                            )
                        val currentPosition =
                            when (selectedItem) {
                                is Shape.Circle -> selectedItem.center
                                is Shape.Oval -> selectedItem.topLeft
                                is Shape.Rect -> selectedItem.topLeft
                            }
                        // Only the resize path uses this grid-snapped cursor; moving by delta is
                        // never snapped.
                        val cursorPositionInYards = getPositionFromField(canvasSize.value, offset, team.footballType, fieldYardsBehind)
                        val newCursorPositionInYards =
                            if (isGridOn.value) {
                                Offset(
                                    (cursorPositionInYards.x / 0.5f).roundToInt() * 0.5f,
                                    (cursorPositionInYards.y / 0.5f).roundToInt() * 0.5f,
                                )
                            } else {
                                Offset(
                                    cursorPositionInYards.x,
                                    cursorPositionInYards.y,
                                )
                            }
                        val newPosition =
                            Offset(
                                x = currentPosition.x + movement.x,
                                y = currentPosition.y - movement.y,
                            )

                        // With a scaling pivot the shape is resized, otherwise it is moved
                        selectedShapeScalingPivot.value?.let { pivot ->
                            val newSize =
                                Size(
                                    width = newCursorPositionInYards.x - pivot.x,
                                    height = pivot.y - newCursorPositionInYards.y,
                                )
                            // When resizing, width is the cursor x minus the pivot x, and height
                            // is the pivot y minus the cursor y. A circle ignores newSize and
                            // takes its radius from the horizontal distance between its centre and
                            // the cursor. draggingItemPosition is not updated while resizing.
                            playState.value =
                                playState.value.copy(
                                    shapes =
                                        playState.value.shapes.map { shape ->
                                            if (shape.id == selectedItem.id) {
                                                // Only the shape whose id matches the selected item
                                                // changes; every other shape is kept as it is.
                                                when (shape) {
                                                    is Shape.Circle -> {
                                                        shape.copy(
                                                            radius = abs(shape.center.x - newCursorPositionInYards.x),
                                                        )
                                                    }

                                                    is Shape.Oval -> {
                                                        shape.copy(
                                                            topLeft = pivot,
                                                            size = newSize,
                                                        )
                                                    }

                                                    is Shape.Rect -> {
                                                        shape.copy(
                                                            topLeft = pivot,
                                                            size = newSize,
                                                        )
                                                    }
                                                }
                                            } else {
                                                shape
                                            }
                                        },
                                )
                        }
                            ?: run {
                                // draggingItemPosition reports the shape's centre: a circle's
                                // centre, or topLeft shifted by half the size. For example,
                                // topLeft (10, 20) with size 4 by 6 gives (12, 17).
                                val targetPosition =
                                    when (selectedItem) {
                                        is Shape.Circle -> Offset(x = newPosition.x, y = newPosition.y)
                                        is Shape.Oval -> Offset(newPosition.x + selectedItem.size.width / 2f, newPosition.y - selectedItem.size.height / 2f)
                                        is Shape.Rect -> Offset(x = newPosition.x + selectedItem.size.width / 2f, y = newPosition.y - selectedItem.size.height / 2f)
                                    }
                                draggingItemPosition.value = targetPosition

                                // Moving replaces only the anchor, the centre or topLeft, with
                                // newPosition; size and radius stay the same.
                                playState.value =
                                    playState.value.copy(
                                        shapes =
                                            playState.value.shapes.map { shape ->
                                                if (shape.id == selectedItem.id) {
                                                    when (shape) {
                                                        is Shape.Circle -> {
                                                            shape.copy(
                                                                center = newPosition,
                                                            )
                                                        }

                                                        is Shape.Oval -> {
                                                            shape.copy(
                                                                topLeft = newPosition,
                                                            )
                                                        }

                                                        is Shape.Rect -> {
                                                            shape.copy(
                                                                topLeft = newPosition,
                                                            )
                                                        }
                                                    }
                                                } else {
                                                    shape
                                                }
                                            },
                                    )
                            }
                    } else if (selectedItem is Note) {
                        // Notes also move by the drag delta converted to yards, but unlike shapes
                        // the result is then grid snapped.
                        val oneYard = size.width / team.footballType.fieldWidthYards
                        val movement =
                            Offset(
                                dragAmount.x / oneYard,
                                dragAmount.y / oneYard,
                            )
                        var newNotePosition =
                            Position(
                                x = selectedItem.position.x + movement.x,
                                y = selectedItem.position.y - movement.y,
                            )

                        newNotePosition =
                            if (isGridOn.value) {
                                Position(
                                    (newNotePosition.x / 0.5f).roundToInt() * 0.5f,
                                    (newNotePosition.y / 0.5f).roundToInt() * 0.5f,
                                )
                            } else {
                                Position(
                                    newNotePosition.x,
                                    newNotePosition.y,
                                )
                            }
                        draggingItemPosition.value = Offset(newNotePosition.x, newNotePosition.y)

                        playState.moveNote(selectedItem, newNotePosition)
                    } else {
                        // Any other kind of selected item is not moved, and the reported drag
                        // position is cleared.
                        draggingItemPosition.value = null
                    }
                }
                // The middle line follows the raw pointer x in half-yard steps, and canvasPosition
                // is pixels per half yard. With 1000 px over 50 yards and fieldHalfWidthYards 25,
                // that is 10 px per half yard. A pointer at x 347 gives 35 steps, then 17.5 - 25 =
                // -7.5 yards. The clamp keeps the line half a yard inside each side, here between
                // -24.5 and 24.5.
                if (editingMode.value == PlaygroundEditStatus.MIDDLE_LINE) {
                    val canvasPosition = size.width / team.footballType.fieldWidthYards / 2f
                    val roundedPosition = (change.position.x / canvasPosition).roundToInt()
                    var middleLinePosition = roundedPosition * 0.5f - team.footballType.fieldHalfWidthYards
                    middleLinePosition =
                        middleLinePosition.coerceIn(
                            -team.footballType.fieldHalfWidthYards + 0.5f,
                            team.footballType.fieldHalfWidthYards - 0.5f,
                        )
                    // draggingItemPosition holds the middle line's x in yards, with y fixed at 0.
                    draggingItemPosition.value = Offset(middleLinePosition, 0f)

                    playState.updateFormationMiddleLine(middleLinePosition)
                } else if (editingMode.value == PlaygroundEditStatus.SNAP_POSITION) {
                    // Vertical drag is accumulated in yards. Downward drags raise snapYard and
                    // upward drags lower it.
                    val oneYard = size.width / team.footballType.fieldWidthYards
                    snapPositionScroll.value += dragAmount.y / oneYard
                    // Move the snap yard once a whole yard has been scrolled, keeping the remainder
                    if (abs(snapPositionScroll.value.toInt()) >= 1) {
                        // Only the whole-yard part is applied, and toInt truncates toward zero, so
                        // 1.7 adds 1 and -1.3 subtracts 1. The result is clamped to stay at least
                        // one yard outside each end zone; with 10-yard end zones on a 120-yard
                        // field that range is 11 to 109.
                        playState.value =
                            playState.value.copy(
                                snapYard =
                                    (playState.value.snapYard + snapPositionScroll.value.toInt())
                                        .coerceIn(
                                            team.footballType.fieldEndZoneHeightYards + 1,
                                            team.footballType.fieldHeightYards - team.footballType.fieldEndZoneHeightYards - 1,
                                        ),
                            )
                        // The fractional remainder keeps its sign: 1.7 leaves 0.7 and -1.3 leaves
                        // -0.3. onDragEnd and onDragCancel reset it to 0.
                        snapPositionScroll.value %= 1
                    }
                }
            }
        },
    )
}
