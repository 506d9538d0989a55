/*
 * Turns one tap on the playground canvas into an edit of the current play, branching on the mode
 * held in editingMode. In NONE mode it hit-tests the tap against own players, the optional
 * opposing formation, footballs, lines, shapes and notes, and adds the winning item to the play's
 * selection. Comparisons happen either in canvas pixels, with stored field positions converted by
 * getFieldPosition, or in field units, with the tap converted back by getPositionFromField. In
 * FOOTBALL mode it adds a football through history.commit, selects it and drops back to NONE. In
 * NOTES mode it selects a tapped note or reports the empty-field position through onNoteTap. The
 * remaining listed modes do nothing here.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize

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
 * Returns nothing and works by writing into the MutableState holders passed in. tapOffset is in
 * canvas pixels. roundRadius is a pixel tolerance applied as a square box, not a circle.
 */
internal fun handleTap(
    editingMode: MutableState<PlaygroundEditStatus>,
    playState: MutableState<Play>,
    history: PlayHistory,
    fieldSize: IntSize,
    team: Team,
    fieldYardsBehind: Int,
    isGridOn: Boolean,
    tapOffset: Offset,
    roundRadius: MutableState<Float>,
    isShiftPressed: MutableState<Boolean>,
    mobileSelectingItems: MutableState<Boolean>,
    selectedLineIndex: MutableState<Int?>,
    selectedShapeScalingPivot: MutableState<Offset?>,
    noteBounds: Map<String, Rect> = emptyMap(),
    /** Called when a tap in NOTES mode lands on empty field (not on a note). */
    onNoteTap: ((Position) -> Unit)? = null,
    filterOnlyRouteHolder: Boolean = false,
) {
    when (editingMode.value) {
        PlaygroundEditStatus.NONE -> {
            // Becomes true on any player hit. It then blocks every lower-priority pick: opposing
            // players, footballs, lines and shapes.
            var playerSelected = false
            playState.value.formation.players.forEach { player ->

                val fieldPlayerPosition = getFieldPosition(
                    fieldSize,
                    Offset(player.x, player.y),
                    team.footballType,
                    fieldYardsBehind,
                )

                // The tap hits when both axis distances are at most roundRadius. With radius 20
                // and a player drawn at (100,100), a tap at (115,118) hits and (121,100) misses.
                // The loop never stops early, so every overlapping own player is added.
                if (abs(fieldPlayerPosition.x - tapOffset.x) <= roundRadius.value && abs(fieldPlayerPosition.y - tapOffset.y) <= roundRadius.value) {
                    // The flag is true while shift is held or mobile multi-selection is on. The
                    // same flag is passed for every selection below except notes.
                    playState.addSelectedItem(
                        playState.value.formation.players.toMutableList().let {
                            // Resolves the player by id from a copy of the formation list, so the
                            // item added is the first player carrying that id.
                            it[it.indexOfFirst { it.id == player.id }]
                        },
                        isShiftPressed.value || mobileSelectingItems.value,
                    )
                    playerSelected = true
                }
            }


            playState.value.opposingFormation?.let { opposingFormation ->
                opposingFormation.players.forEach { player ->
                    val fieldPlayerPosition = getFieldPosition(
                        fieldSize,
                        Offset(player.x, player.y),
                        team.footballType,
                        fieldYardsBehind,
                    )
                    // playerSelected is checked on each pass, so after one opposing player
                    // matches, later overlapping ones are skipped. This differs from the
                    // own-formation loop.
                    if (abs(fieldPlayerPosition.x - tapOffset.x) <= roundRadius.value && abs(fieldPlayerPosition.y - tapOffset.y) <= roundRadius.value && !playerSelected) {
                        playState.addSelectedItem(
                            opposingFormation.players.toMutableList().let {
                                it[it.indexOfFirst { it.id == player.id }]
                            },
                            isShiftPressed.value || mobileSelectingItems.value
                        )
                        playerSelected = true
                    }
                }
            }

            // Footballs and shapes are tested in field units through their own isHit, so
            // roundRadius plays no part here. The tap is converted once per item tested.
            val footballClicked = playState.value.footballs.firstOrNull {
                it.isHit(
                    getPositionFromField(
                        fieldSize,
                        tapOffset,
                        team.footballType,
                        fieldYardsBehind,
                    )
                )
            }
            val shapeClicked = playState.value.shapes.firstOrNull {
                it.isHit(
                    getPositionFromField(
                        fieldSize,
                        tapOffset,
                        team.footballType,
                        fieldYardsBehind,
                    )
                )
            }

            // A line counts as hit when any one of its points lies inside the roundRadius box
            // around the tap.
            val lineClicked = playState.value.lines.firstOrNull{line ->
                line.points.any { point ->
                    val fieldPlayerPosition = getFieldPosition(
                        fieldSize,
                        Offset(point.x, point.y),
                        team.footballType,
                        fieldYardsBehind,
                    )
                    abs(fieldPlayerPosition.x - tapOffset.x) <= roundRadius.value && abs(fieldPlayerPosition.y - tapOffset.y) <= roundRadius.value
                }
            }
            // Repeats the same point test to get the index of the first matching point. It is
            // non-null and at least zero whenever lineClicked is set.
            val lineIndexClicked = lineClicked?.let{ line ->
                line.points.indexOfFirst { point ->
                    val fieldPlayerPosition = getFieldPosition(
                        fieldSize,
                        Offset(point.x, point.y),
                        team.footballType,
                        fieldYardsBehind,
                    )
                     abs(fieldPlayerPosition.x - tapOffset.x) <= roundRadius.value && abs(fieldPlayerPosition.y - tapOffset.y) <= roundRadius.value

                }
            }

            // With the route holder filter on, only footballs can be selected here.
            if (filterOnlyRouteHolder) {
                // In this filter only a football can be picked. Lines, shapes and notes are
                // ignored.
                if (!playerSelected && (footballClicked) != null) {
                    playState.addSelectedItem(
                        footballClicked,
                        isShiftPressed.value || mobileSelectingItems.value,
                    )
                }
            }

            if (!filterOnlyRouteHolder) {

                // Only one of football, line or shape is selected per tap, in that order of
                // priority.
                if (!playerSelected && footballClicked != null) {
                    playState.addSelectedItem(
                        footballClicked,
                        isShiftPressed.value || mobileSelectingItems.value,
                    )
                } else if (!playerSelected && lineClicked != null && lineIndexClicked != null) {
                    playState.addSelectedItem(
                        lineClicked,
                        isShiftPressed.value || mobileSelectingItems.value,
                    )
                    // Stores which point of the line was tapped. For points drawn at (10,10) and
                    // (50,50), radius 10 and a tap at (48,53), the index is 1.
                    selectedLineIndex.value = lineIndexClicked
                } else if (!playerSelected && shapeClicked != null) {
                    playState.addSelectedItem(
                        shapeClicked,
                        isShiftPressed.value || mobileSelectingItems.value,
                    )
                    // Reset the scaling pivot for a fresh shape selection.
                    selectedShapeScalingPivot.value = null
                }

                // This runs even when something was already picked above. The tolerance is double
                // roundRadius, alongside the measured noteBounds.
                val noteClicked = playState.value.notes.noteAt(tapOffset, noteBounds, roundRadius.value * 2) { note ->
                    getFieldPosition(
                        fieldSize,
                        Offset(note.position.x, note.position.y),
                        team.footballType,
                        fieldYardsBehind,
                    )
                }
                if (noteClicked != null) {
                    // Clearing first makes a note the sole selection, so a note wins over any
                    // player, football, line or shape chosen on the same tap.
                    playState.clearSelectedItems()
                    playState.addSelectedItem(noteClicked, false)
                }
            }
        }

        PlaygroundEditStatus.MIDDLE_LINE -> {}

        PlaygroundEditStatus.SNAP_POSITION -> {}

        PlaygroundEditStatus.LINES -> {}

        PlaygroundEditStatus.SHAPES -> {}

        PlaygroundEditStatus.FOOTBALL -> {
            // commit wraps the insertion for history. Whatever the block returns, which is
            // addFootball's result, is what gets selected.
            playState.addSelectedItem(
                history.commit {
                    val footballToAddRawPosition = getPositionFromField(
                        fieldSize,
                        tapOffset,
                        team.footballType,
                        fieldYardsBehind,
                    )
                    // The tap's field position is used directly, or snapped to the grid when
                    // isGridOn is set.
                    playState.addFootball(
                        if (isGridOn) {
                            // Rounds each axis to the nearest half field unit. x 3.3 gives 6.6,
                            // then 7, then 3.5. y 2.2 gives 4.4, then 4, then 2.0.
                            val gridSize = 0.5f
                            Position(
                                (footballToAddRawPosition.x / gridSize).roundToInt() * gridSize,
                                (footballToAddRawPosition.y / gridSize).roundToInt() * gridSize,
                            )
                        } else {
                            Position(
                                footballToAddRawPosition.x,
                                footballToAddRawPosition.y
                            )
                        } ,
                    )
                },
                isShiftPressed.value || mobileSelectingItems.value,
            )
            // Reset editing mode after adding football
            editingMode.value = PlaygroundEditStatus.NONE
        }

        PlaygroundEditStatus.LOCK -> {}

        PlaygroundEditStatus.ANIMATION -> {}

        PlaygroundEditStatus.NOTES -> {
            // Computed up front but only used when the tap misses every note.
            val fieldPos = getPositionFromField(
                fieldSize, tapOffset, team.footballType, fieldYardsBehind
            )
            // Uses the same note hit test as NONE mode, with double roundRadius as the tolerance.
            val tapped = playState.value.notes.noteAt(tapOffset, noteBounds, roundRadius.value * 2) { note ->
                getFieldPosition(
                    fieldSize,
                    Offset(note.position.x, note.position.y),
                    team.footballType,
                    fieldYardsBehind,
                )
            }
            if (tapped != null) {
                playState.clearSelectedItems()
                playState.addSelectedItem(tapped, false)
            } else {
                // The selection is cleared before the callback runs. With a null onNoteTap,
                // clearing is the only effect.
                playState.clearSelectedItems()
                onNoteTap?.invoke(Position(fieldPos.x, fieldPos.y))
            }
        }
    }
}
