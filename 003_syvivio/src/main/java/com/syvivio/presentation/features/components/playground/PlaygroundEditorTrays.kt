/*
 * Composable trays that connect the playground's selection, preview and route sub tabs to the
 * shared play state. Each selection tray reads the current selection from playState and shows the
 * first selected item's color in EditorSelectionTray. Its callbacks apply the change to every
 * selected item. Color picks mutate the play directly and then call history.record(), while
 * deletes, duplicates and morphs run inside history.commit. The preview tray writes play, pause,
 * repeat, alternate play and speed changes into PlaygroundAnimationState, and the route tray
 * retargets an active route edit when the sub tab changes.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.syvivio.domain.Note
import com.syvivio.domain.Play
import com.syvivio.domain.Shape
import com.syvivio.domain.Team
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.duplicateShapes
import com.syvivio.presentation.extensions.getSelectedFootballs
import com.syvivio.presentation.extensions.getSelectedLines
import com.syvivio.presentation.extensions.getSelectedNotes
import com.syvivio.presentation.extensions.getSelectedPlayers
import com.syvivio.presentation.extensions.getSelectedShapes
import com.syvivio.presentation.extensions.removeFootball
import com.syvivio.presentation.extensions.removeLine
import com.syvivio.presentation.extensions.removeNote
import com.syvivio.presentation.extensions.removeShapes
import com.syvivio.presentation.extensions.updateFootballColor
import com.syvivio.presentation.extensions.updateLineColor
import com.syvivio.presentation.extensions.updateNoteColor
import com.syvivio.presentation.extensions.updateShapeColor
import com.syvivio.presentation.extensions.updateShapeType

/**
 * Selection subtab tray for footballs. Exposes color picker and delete.
 */
@Composable
internal fun FootballSelectionTray(
    playState: MutableState<Play>,
    team: Team,
    history: PlayHistory,
    gridColumns: Int? = null
) {
    // firstOrNull gives null when nothing is selected, so the tray gets a null color. With several
    // footballs selected, only the first one's color is shown, although a pick recolors all of
    // them.
    val selectedFootball = playState.getSelectedFootballs().firstOrNull()
    // A color pick updates each selected football and then records one history entry after the
    // loop. Delete wraps each removal in its own commit, so deleting three footballs adds three
    // history steps. toList iterates a list of the selection taken before any removal runs.
    EditorSelectionTray(
        activeSubTab = EditorSelectionType.FOOTBALL,
        team = team,
        selectedFootballColor = selectedFootball?.color,
        onColorPicked = { color ->
            playState.getSelectedFootballs().forEach { football ->
                playState.updateFootballColor(football, color)
            }
            history.record()
        },
        onDelete = {
            playState.getSelectedFootballs().toList().forEach { football ->
                history.commit { playState.removeFootball(football) }
            }
        },
        gridColumns = gridColumns
    )
}

/**
 * Selection subtab tray for lines. Supports color picker and delete.
 */
@Composable
internal fun LineSelectionTray(
    playState: MutableState<Play>,
    team: Team,
    history: PlayHistory,
    gridColumns: Int? = null
) {
    // As with footballs, the tray shows the first selected line's color, or null if no line is
    // selected. A color pick records one history entry, while delete commits once per line.
    val selectedLine = playState.getSelectedLines().firstOrNull()
    EditorSelectionTray(
        activeSubTab = EditorSelectionType.LINE,
        team = team,
        selectedLineColor = selectedLine?.color,
        onColorPicked = { color ->
            playState.getSelectedLines().forEach { line ->
                playState.updateLineColor(line, color)
            }
            history.record()
        },
        onDelete = {
            playState.getSelectedLines().toList().forEach { line ->
                history.commit { playState.removeLine(line) }
            }
        },
        gridColumns = gridColumns
    )
}

/**
 * Selection subtab tray for shapes. Supports color picker, duplicate,
 * morph shape, and delete.
 */
@Composable
internal fun ShapeSelectionTray(
    playState: MutableState<Play>,
    team: Team,
    history: PlayHistory,
    gridColumns: Int? = null
) {
    val selectedShape = playState.getSelectedShapes().firstOrNull()
    // all returns true for an empty selection, so with no shape selected shapeIsSquare is true.
    // Otherwise it is true only if every selected shape is a Shape.Rect; for example, one Rect and
    // one other shape give false.
    val shapeIsSquare = playState.getSelectedShapes().all { it is Shape.Rect }
    EditorSelectionTray(
        activeSubTab = EditorSelectionType.SHAPE,
        team = team,
        selectedShapeColor = selectedShape?.color,
        shapeIsSquare = shapeIsSquare,
        onColorPicked = { color ->
            playState.getSelectedShapes().forEach { shape ->
                playState.updateShapeColor(shape, color)
            }
            history.record()
        },
        onDuplicateShape = {
            history.commit {
                // Duplicate and delete each make a single commit for the whole selection. Morph
                // instead commits once per selected shape, so morphing two shapes adds two history
                // steps.
                playState.duplicateShapes(playState.getSelectedShapes())
            }
        },
        onMorphShape = {
            playState.getSelectedShapes().forEach { shape ->
                history.commit { playState.updateShapeType(shape) }
            }
        },
        onDelete = {
            history.commit { playState.removeShapes(playState.getSelectedShapes()) }
        },
        gridColumns = gridColumns
    )
}

/**
 * Selection subtab tray for notes. Supports color picker, edit, and delete;
 * deleting leaves the current editing mode.
 */
@Composable
internal fun NoteSelectionTray(
    playState: MutableState<Play>,
    team: Team,
    history: PlayHistory,
    editingMode: MutableState<PlaygroundEditStatus>,
    onEditNote: (Note) -> Unit,
    gridColumns: Int? = null
) {
    // onEditNote below uses this note, captured when the tray composes. It is the first selected
    // note, and if none is selected the edit callback does nothing.
    val selectedNote = playState.getSelectedNotes().firstOrNull()
    // Delete commits each note removal separately and then always sets the editing mode to NONE,
    // even when no note was selected.
    EditorSelectionTray(
        activeSubTab = EditorSelectionType.NOTE,
        team = team,
        selectedNoteColor = selectedNote?.color,
        onColorPicked = { color ->
            playState.getSelectedNotes().forEach { note ->
                playState.updateNoteColor(note, color)
            }
            history.record()
        },
        onEditNote = {
            selectedNote?.let(onEditNote)
        },
        onDelete = {
            playState.getSelectedNotes().toList().forEach { note ->
                history.commit { playState.removeNote(note) }
            }
            editingMode.value = PlaygroundEditStatus.NONE
        },
        gridColumns = gridColumns
    )
}

/**
 * Preview subtab tray. Wraps [PreviewTray] and funnels all animation
 * mutations through the [PlaygroundAnimationState] bundle.
 */
@Composable
internal fun PlaygroundPreviewTray(
    animation: PlaygroundAnimationState,
    editingMode: MutableState<PlaygroundEditStatus>
) {
    // Progress is read from routeAnim only when routeDuration is above zero. A duration of 0 pins
    // the progress at 0f whatever routeAnim holds, and the same routeDuration is passed as
    // currentSecond.
    val progress = if (animation.routeDuration > 0) {
        animation.routeAnim.value
    } else {
        0f
    }
    // onRestart stops playback, leaves the editing mode and flags a restart. onRestartOnly only
    // sets the restart flag. Toggling alternate play also sets isRestart, so the animation starts
    // over with the other play.
    PreviewTray(
        isPlaying = animation.isPlaying,
        animProgress = progress,
        speed = animation.speed,
        currentSecond = animation.routeDuration,
        repeatEnabled = animation.isRepeatOn,
        isAltPlay = animation.isAltPlay,
        onRestart = {
            editingMode.value = PlaygroundEditStatus.NONE
            animation.isPlaying = false
            animation.isRestart = true
        },
        onRestartOnly = {
            animation.isRestart = true
        },
        onPlayPause = {
            if (editingMode.value != PlaygroundEditStatus.ANIMATION) {
                // The mode is switched to ANIMATION before isPlaying is toggled, so pressing pause
                // also leaves the editor in ANIMATION mode.
                editingMode.value = PlaygroundEditStatus.ANIMATION
            }
            animation.isPlaying = !animation.isPlaying
        },
        onToggleRepeat = {
            animation.isRepeatOn = !animation.isRepeatOn
        },
        onToggleAltPlay = {
            animation.isAltPlay = !animation.isAltPlay
            animation.isRestart = true
        },
        onSpeedChange = { animation.speed = it }
    )
}

/**
 * Route subtab tray. Switching the sub tab also retargets an active route
 * creation or edit to the chosen route type.
 */
@Composable
internal fun PlaygroundRouteSubTabTray(
    playState: MutableState<Play>,
    routeEditor: RouteEditorState,
    showSubTabs: Boolean,
    onTemplatesClick: () -> Unit,
    gridColumns: Int? = null,
) {
    val activeSubTab = routeEditor.subTab
    com.syvivio.presentation.features.components.playground.RouteSubTabTray(
        activeRouteSubTab = activeSubTab,
        onSubTabSelected = { type ->
            routeEditor.subTab = type
            if (routeEditor.creating.value.isActive()) {
                // Only an active edit is retargeted: the Creating or Editing kind is kept and the
                // route type is replaced with the chosen sub tab, and Inactive maps to itself.
                // Below, dragging is allowed only while no football is selected. The rotation
                // radio is enabled when at least one player or football is selected.
                routeEditor.creating.value = when (routeEditor.creating.value) {
                    is RouteEditingState.Creating -> RouteEditingState.Creating(type)
                    is RouteEditingState.Editing -> RouteEditingState.Editing(type)
                    is RouteEditingState.Inactive -> RouteEditingState.Inactive
                }
            }
        },
        onTemplatesClick = onTemplatesClick,
        draggingAllowed = playState.getSelectedFootballs().isEmpty(),
        rotationRadioAllowed = playState.getSelectedPlayers().isNotEmpty() || playState.getSelectedFootballs().isNotEmpty(),
        gridColumns = gridColumns,
        showSubTabsSelector = showSubTabs,
    )
}
