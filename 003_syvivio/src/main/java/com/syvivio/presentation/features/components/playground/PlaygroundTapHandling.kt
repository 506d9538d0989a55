/*
 * Routes one tap on the playground canvas by the current editing mode. In NONE mode it hit-tests
 * home players, then opposing players, then footballs, line points, shapes and notes, and passes
 * matches to addSelectedItem. The shift-or-mobile flag is passed as its third argument. Players,
 * line points and notes are tested in screen space by mapping item coordinates through
 * getFieldPosition. Footballs and shapes are tested in field space by mapping the tap through
 * getPositionFromField. FOOTBALL mode places a ball inside history.commit and drops back to NONE,
 * and NOTES mode selects a note or reports an empty-area tap through onNoteTap.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.syvivio.domain.Play
import com.syvivio.domain.Position
import com.syvivio.domain.Team
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.addFootball
import com.syvivio.presentation.extensions.addSelectedItem
import com.syvivio.presentation.extensions.clearSelectedItems
import com.syvivio.presentation.extensions.getFieldPosition
import com.syvivio.presentation.extensions.getPositionFromField
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Handles single tap interactions in the playground canvas.
 */
fun handleTap(
    editingMode: MutableState<PlaygroundEditStatus>,
    playState: MutableState<Play>,
    history: PlayHistory,
    fieldOrigin: Offset,
    team: Team,
    fieldYardsBehind: Int,
    isGridOn: Boolean,
    tapOffset: Offset,
    roundRadius: MutableState<Float>,
    isShiftPressed: MutableState<Boolean>,
    mobileSelectingItems: MutableState<Boolean>,
    selectedLineIndex: MutableState<Int?>,
    selectedShapeScalingPivot: MutableState<Offset?>,
    onNoteTap: ((Position) -> Unit)? = null,
    filterOnlyRouteHolder: Boolean = false
) {
    // The SHAPES, LINES, SNAP_POSITION, LOCK, ANIMATION and MIDDLE_LINE branches are empty, so a
    // tap in those modes changes nothing here.
    when (editingMode.value) {
        PlaygroundEditStatus.NONE -> {
            // Once set, this flag gives players priority: opposing players, footballs, line points
            // and shapes are no longer selected for this tap.
            var playerClicked = false
            playState.value.formation.players.forEach { player ->
                val playerPosition = getFieldPosition(
                    fieldOrigin,
                    Offset(player.x, player.y),
                    team.footballType,
                    fieldYardsBehind
                )
                // The hit area is a square of half-width roundRadius, not a circle. With radius 20
                // and a player at (100,100), a tap at (118,119) still hits even though its
                // distance is about 26. The loop does not stop, so every overlapping home player
                // is selected.
                if (abs(playerPosition.x - tapOffset.x) <= roundRadius.value &&
                    abs(playerPosition.y - tapOffset.y) <= roundRadius.value
                ) {
                    // Looks the tapped player up again by id in a copy of the formation list and
                    // passes that entry to addSelectedItem.
                    val playersOfPlayground = playState.value.formation.players.toMutableList()
                    val index = playersOfPlayground.indexOfFirst { it.id == player.id }
                    addSelectedItem(
                        playState,
                        playersOfPlayground[index],
                        isShiftPressed.value || mobileSelectingItems.value
                    )
                    playerClicked = true
                }
            }
            playState.value.opposingFormation?.let { formation ->
                formation.players.forEach { player ->
                    val playerPosition = getFieldPosition(
                        fieldOrigin,
                        Offset(player.x, player.y),
                        team.footballType,
                        fieldYardsBehind
                    )
                    // Because playerClicked is set on the first match, at most one opposing player
                    // is selected per tap. None is selected if a home player was already hit.
                    if (abs(playerPosition.x - tapOffset.x) <= roundRadius.value &&
                        abs(playerPosition.y - tapOffset.y) <= roundRadius.value &&
                        !playerClicked
                    ) {
                        val playersOfPlayground = formation.players.toMutableList()
                        val index = playersOfPlayground.indexOfFirst { it.id == player.id }
                        addSelectedItem(
                            playState,
                            playersOfPlayground[index],
                            isShiftPressed.value || mobileSelectingItems.value
                        )
                        playerClicked = true
                    }
                }
            }
            // Footballs and shapes use their own isHit against the tap converted to field units.
            // The conversion is redone for each item tested.
            val ballsClicked = playState.value.footballs.firstOrNull { ball ->
                ball.isHit(
                    getPositionFromField(
                        fieldOrigin,
                        tapOffset,
                        team.footballType,
                        fieldYardsBehind
                    )
                )
            }


            val shapesClicked = playState.value.shapes.firstOrNull { shape ->
                shape.isHit(
                    getPositionFromField(
                        fieldOrigin,
                        tapOffset,
                        team.footballType,
                        fieldYardsBehind
                    )
                )
            }

            // Takes the first line that has any point inside the square hit box. Lines later in
            // the list are ignored even if they also have a point in range.
            val pointsCLicked = playState.value.lines.firstOrNull { line ->
                line.points.firstOrNull { point ->
                    val playerPosition = getFieldPosition(
                        fieldOrigin,
                        Offset(point.x, point.y),
                        team.footballType,
                        fieldYardsBehind
                    )
                    abs(playerPosition.x - tapOffset.x) <= roundRadius.value &&
                            abs(playerPosition.y - tapOffset.y) <= roundRadius.value
                } != null
            }

            // Repeats the same box test to find which point of the chosen line was hit. The result
            // can only be -1 if positions changed between the two scans.
            val pointCLickedIndex = pointsCLicked?.let { line ->
                line.points.indexOfFirst { point ->
                    val playerPosition = getFieldPosition(
                        fieldOrigin,
                        Offset(point.x, point.y),
                        team.footballType,
                        fieldYardsBehind
                    )
                    abs(playerPosition.x - tapOffset.x) <= roundRadius.value &&
                            abs(playerPosition.y - tapOffset.y) <= roundRadius.value
                }
            }

            // With filterOnlyRouteHolder set, a football is the only non-player item a tap can
            // select; line points, shapes and notes are skipped entirely.
            if (filterOnlyRouteHolder && !playerClicked && ballsClicked != null) {
                addSelectedItem(
                    playState,
                    ballsClicked,
                    isShiftPressed.value || mobileSelectingItems.value
                )

            }
            if (!filterOnlyRouteHolder) {
                // Only one non-player item is selected, in the priority order football, then line
                // point, then shape.
                if (!playerClicked && ballsClicked != null) {
                    addSelectedItem(
                        playState,
                        ballsClicked,
                        isShiftPressed.value || mobileSelectingItems.value
                    )
                } else if (!playerClicked && pointsCLicked != null && pointCLickedIndex != null) {
                    //SELECTED A POINT OF A LINE
                    addSelectedItem(
                        playState,
                        pointsCLicked,
                        isShiftPressed.value || mobileSelectingItems.value
                    )
                    // Stores the index of the point within its line, not the line's index. Tapping
                    // a line's third point sets 2.
                    selectedLineIndex.value = pointCLickedIndex
                } else if (!playerClicked && shapesClicked != null) {
                    addSelectedItem(
                        playState,
                        shapesClicked,
                        isShiftPressed.value || mobileSelectingItems.value
                    )
                    // Every shape selected by tap resets the scaling pivot to null.
                    selectedShapeScalingPivot.value = null
                }

                // Check for clicked notes
                val clickedNote = playState.value.notes.firstOrNull { note ->
                    val notePos = getFieldPosition(
                        fieldOrigin,
                        Offset(note.position.x, note.position.y),
                        team.footballType,
                        fieldYardsBehind
                    )
                    // Notes get a hit box twice the player radius, so with radius 20 a tap up to
                    // 40 px away on each axis counts.
                    abs(notePos.x - tapOffset.x) <= roundRadius.value * 2 &&
                            abs(notePos.y - tapOffset.y) <= roundRadius.value * 2
                }
                // A note hit runs after the checks above and clears the selection first. A tapped
                // note therefore replaces any ball, point or shape just selected, and is never
                // added to a multi-selection.
                if (clickedNote != null) {
                    clearSelectedItems(playState)
                    addSelectedItem(playState, clickedNote, false)
                }
            }
        }

        PlaygroundEditStatus.SHAPES -> {}
        PlaygroundEditStatus.LINES -> {}
        // The football is added inside history.commit, and whatever the commit block returns,
        // namely addFootball's result, is what gets selected.
        PlaygroundEditStatus.FOOTBALL -> {
            addSelectedItem(
                playState,
                history.commit {
                    // When the grid is on, the tap's field position is rounded to the nearest 0.5.
                    // For example, x = 3.3 becomes 3.3 / 0.5 = 6.6, rounds to 7, and gives 3.5.
                    val position = getPositionFromField(
                        fieldOrigin,
                        tapOffset,
                        team.footballType,
                        fieldYardsBehind
                    )
                    // Snap to half-unit steps when the grid is on
                    addFootball(
                        playState, if (isGridOn) Position(
                            (position.x / 0.5f).roundToInt() * 0.5f,
                            (position.y / 0.5f).roundToInt() * 0.5f
                        ) else Position(position.x, position.y)
                    )
                }, isShiftPressed.value || mobileSelectingItems.value
            )
            // Returning to NONE means one tap adds one ball, and the next tap selects instead of
            // placing another.
            editingMode.value = PlaygroundEditStatus.NONE
        }

        PlaygroundEditStatus.SNAP_POSITION -> {}
        PlaygroundEditStatus.LOCK -> {}
        PlaygroundEditStatus.ANIMATION -> {}
        PlaygroundEditStatus.NOTES -> {
            // Converted before the note lookup so that an empty-area tap can report field
            // coordinates, not screen pixels, to onNoteTap.
            val tapPositionOffset = getPositionFromField(
                fieldOrigin,
                tapOffset,
                team.footballType,
                fieldYardsBehind
            )

            // Check if tap is on an existing note
            val existingNote = playState.value.notes.firstOrNull { note ->
                val notePos = getFieldPosition(
                    fieldOrigin,
                    Offset(note.position.x, note.position.y),
                    team.footballType,
                    fieldYardsBehind
                )
                abs(notePos.x - tapOffset.x) <= roundRadius.value * 2 &&
                        abs(notePos.y - tapOffset.y) <= roundRadius.value * 2
            }

            // Both branches clear the selection. When onNoteTap is null, an empty-area tap only
            // deselects.
            if (existingNote != null) {
                // Select the existing note
                clearSelectedItems(playState)
                addSelectedItem(playState, existingNote, false)
            } else {
                // Clear any selection first
                clearSelectedItems(playState)
                // Tap on empty area - pass the tapped position to the callback
                onNoteTap?.invoke(
                    Position(
                        tapPositionOffset.x,
                        tapPositionOffset.y
                    )
                )
            }
        }

        PlaygroundEditStatus.MIDDLE_LINE -> {}
    }
}
