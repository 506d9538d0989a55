/*
 * Turns editor toolbar actions and dialog results into changes on the shared Play held in
 * playState. applyEditorTool runs once per tool press: it either raises a flag in
 * PlaygroundDialogState, switches fieldState.editingMode between one mode and NONE, or changes the
 * play directly. EditorDialogs is recomposed from those same flags, shows the matching dialog, and
 * writes the confirmed result back into playState. Edits reach history in one of two ways: wrapped
 * in history.commit, or assigned first and followed by history.record(). Each dialog closes by
 * clearing its own flag on dismiss or confirm.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Combo
import com.syvivio.domain.DefaultFormations
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.Position
import com.syvivio.domain.Route
import com.syvivio.domain.Shape
import com.syvivio.domain.Team
import com.syvivio.presentation.extensions.PlayHistory
import com.syvivio.presentation.extensions.addNote
import com.syvivio.presentation.extensions.addSelectedItem
import com.syvivio.presentation.extensions.addShape
import com.syvivio.presentation.extensions.applyCombo
import com.syvivio.presentation.extensions.clearSelectedItems
import com.syvivio.presentation.extensions.getSelectedPlayers
import com.syvivio.presentation.extensions.mirror
import com.syvivio.presentation.extensions.updateNoteColor
import com.syvivio.presentation.extensions.updateNoteText
import com.syvivio.presentation.extensions.updateOpposingFormation
import com.syvivio.presentation.extensions.updatePlayerColor
import com.syvivio.presentation.extensions.updatePlayerRouteColor
import com.syvivio.presentation.extensions.updatePlayerShape
import com.syvivio.presentation.extensions.updatePlayerTag
import com.syvivio.presentation.theme.nxText

/**
 * Handles one toolbar press. FORMATION and DESCRIPTION only raise a dialog flag, which
 * EditorDialogs reads on its next recomposition. BALL, TEXT, ARROW and SHAPE toggle their editing
 * mode, so pressing the same tool twice returns to NONE. Those four then request focus on
 * focusRequester.
 */
internal fun applyEditorTool(
    tool: EditorTool,
    playState: MutableState<Play>,
    team: Team,
    history: PlayHistory,
    fieldState: PlaygroundFieldState,
    dialogs: PlaygroundDialogState,
    focusRequester: FocusRequester,
) {
    val editingMode = fieldState.editingMode
    when (tool) {
        EditorTool.FORMATION -> dialogs.showFormationPicker = true
        EditorTool.DESCRIPTION -> dialogs.showDescription = true
        EditorTool.BALL -> {
            // Toggle: FOOTBALL becomes NONE, and any other mode, LINES for example, becomes
            // FOOTBALL.
            editingMode.value =
                if (editingMode.value == PlaygroundEditStatus.FOOTBALL) {
                    PlaygroundEditStatus.NONE
                } else {
                    PlaygroundEditStatus.FOOTBALL
                }
            focusRequester.requestFocus()
        }
        EditorTool.TEXT -> {
            editingMode.value =
                if (editingMode.value == PlaygroundEditStatus.NOTES) {
                    PlaygroundEditStatus.NONE
                } else {
                    PlaygroundEditStatus.NOTES
                }
            // This checks the mode after the toggle. Leaving notes mode drops the selection, while
            // entering it keeps the selection.
            if (editingMode.value != PlaygroundEditStatus.NOTES) {
                playState.clearSelectedItems()
            }
            focusRequester.requestFocus()
        }
        EditorTool.ARROW -> {
            editingMode.value =
                if (editingMode.value == PlaygroundEditStatus.LINES) {
                    PlaygroundEditStatus.NONE
                } else {
                    PlaygroundEditStatus.LINES
                }
            focusRequester.requestFocus()
        }
        // A second press leaves shape mode and clears the selection. A first press creates a
        // half-transparent black rectangle of zero size at the origin, inside one history entry.
        EditorTool.SHAPE -> {
            if (editingMode.value == PlaygroundEditStatus.SHAPES) {
                editingMode.value = PlaygroundEditStatus.NONE
                playState.clearSelectedItems()
            } else {
                playState.clearSelectedItems()
                val id =
                    history.commit {
                        playState.addShape(
                            shape = Shape.Rect(
                                color = Color.Black.copy(alpha = 0.5f),
                                offset = Offset.Zero,
                                size = Size.Zero,
                            ),
                        )
                    }
                // The id returned by commit is the id of the new shape, so the new rectangle
                // becomes the selected item.
                playState.addSelectedItem(
                    uuid = id,
                    isMultiSelection = fieldState.isShiftPressed.value,
                )
                // Resets the scaling pivot, so the new shape does not inherit a pivot left over
                // from an earlier one.
                fieldState.selectedShapeScalingPivot.value = null
                editingMode.value = PlaygroundEditStatus.SHAPES
            }
            focusRequester.requestFocus()
        }
        EditorTool.MIRROR -> {
            history.commit { playState.mirror() }
        }
        // Toggles the opponents. With no opposing formation, it adds a default formation for the
        // opposite team unit, with an empty name. Otherwise it removes the formation. Either way
        // the change is one undoable step.
        EditorTool.OPPONENTS -> {
            if (playState.value.opposingFormation == null) {
                history.commit {
                    playState.updateOpposingFormation(
                        DefaultFormations.create(team, playState.value.teamUnit.opposite, ""),
                    )
                }
            } else {
                history.commit { playState.updateOpposingFormation(null) }
            }
        }
        // These tools change nothing here.
        EditorTool.ROUTE, EditorTool.MOTION, EditorTool.ALT_ROUTE -> {}
    }
}

/**
 * Shows each dialog whose flag in dialogs is set; more than one can be composed at once. flags
 * only picks the rename title and whether a rename also renames the formation.
 */
@Composable
internal fun EditorDialogs(
    playState: MutableState<Play>,
    team: Team,
    routes: List<Route>,
    combos: List<Combo>,
    formations: List<Formation>,
    history: PlayHistory,
    dialogs: PlaygroundDialogState,
    flags: PlaygroundEditorFlags,
    onAssignRoute: (Route) -> Unit,
) {
    if (dialogs.showFormationPicker) {
        // The picker lists only formations whose team unit matches the play's, so an offensive
        // play is never offered a defensive formation.
        val relevantFormations = formations.filter { it.teamUnit == playState.value.teamUnit }
        FormationPickerDialog(
            formations = relevantFormations,
            currentFormation = playState.value.formation,
            onDismiss = { dialogs.showFormationPicker = false },
            onSelect = { newFormation ->
                playState.value = mergeFormationIntoPlay(playState.value, newFormation, team.id)
                history.record()
                dialogs.showFormationPicker = false
            },
        )
    }

    // Formation mode is checked before combo mode, so if both flags are set the title is "Rename
    // formation".
    if (dialogs.showRename) {
        val title =
            when {
                flags.isFormationEditorMode -> "Rename formation"
                flags.isComboEditorMode -> "Rename combo"
                else -> "Rename play"
            }
        // The dialog is closed before the name is checked. A blank or unchanged name therefore
        // closes it without adding a history entry.
        EditStringDialog(
            title = title,
            inputLabel = "Name",
            originalString = playState.value.name,
            onDismiss = { dialogs.showRename = false },
            onConfirm = { newName ->
                dialogs.showRename = false
                if (newName.isNotBlank() && newName != playState.value.name) {
                    history.commit {
                        val renamed = playState.value.copy(name = newName)
                        playState.value =
                            if (flags.isFormationEditorMode) {
                                renamed.copy(formation = renamed.formation.copy(name = newName))
                            } else {
                                renamed
                            }
                    }
                }
            },
        )
    }

    if (dialogs.showDescription) {
        DescriptionInputDialog(
            initialDescription = playState.value.description ?: "",
            onDismiss = { dialogs.showDescription = false },
            onConfirm = { newDescription ->
                // A blank description is stored as no description
                playState.value = playState.value.copy(description = newDescription.ifBlank { null })
                history.record()
                dialogs.showDescription = false
            },
        )
    }

    // The dialog is composed only while at least one player is selected. On confirm, the tag goes
    // to every selected player, with one history record for the whole batch.
    if (dialogs.showSetupTag && playState.getSelectedPlayers().isNotEmpty()) {
        EditPlayerTagDialog(
            players = playState.getSelectedPlayers(),
            onDismiss = { dialogs.showSetupTag = false },
            onConfirm = { tag ->
                playState.getSelectedPlayers().forEach { playState.updatePlayerTag(it, tag) }
                history.record()
                dialogs.showSetupTag = false
            },
        )
    }

    if (dialogs.showSetupPlayerColor && playState.getSelectedPlayers().isNotEmpty()) {
        EditPlayerColorDialog(
            players = playState.getSelectedPlayers(),
            teamId = team.id,
            onDismiss = { dialogs.showSetupPlayerColor = false },
            onConfirm = { color ->
                playState.getSelectedPlayers().forEach {
                    // The route color follows the player color only when the two currently match.
                    // A red player with a red route gets both changed to the new color, while a
                    // red player with a blue route keeps the blue route.
                    if (it.color == it.routeColor) playState.updatePlayerRouteColor(it, color)
                    playState.updatePlayerColor(it, color)
                }
                history.record()
                dialogs.showSetupPlayerColor = false
            },
        )
    }

    if (dialogs.showSetupRouteColor && playState.getSelectedPlayers().isNotEmpty()) {
        EditPlayerRouteColorDialog(
            players = playState.getSelectedPlayers(),
            teamId = team.id,
            onDismiss = { dialogs.showSetupRouteColor = false },
            onConfirm = { color ->
                playState.getSelectedPlayers().forEach { playState.updatePlayerRouteColor(it, color) }
                history.record()
                dialogs.showSetupRouteColor = false
            },
        )
    }

    if (dialogs.showSetupShape && playState.getSelectedPlayers().isNotEmpty()) {
        EditPlayerShapeDialog(
            players = playState.getSelectedPlayers(),
            onDismiss = { dialogs.showSetupShape = false },
            onConfirm = { shape ->
                playState.getSelectedPlayers().forEach { playState.updatePlayerShape(it, shape) }
                history.record()
                dialogs.showSetupShape = false
            },
        )
    }

    // One dialog serves two cases. A set editingNote means an existing note is edited. Otherwise a
    // new note is placed at pendingNotePosition.
    if (dialogs.showNote) {
        val editingNote = dialogs.editingNote
        NoteInputDialog(
            initialText = editingNote?.text ?: "",
            initialColor = editingNote?.color ?: nxText,
            team = team,
            onDismiss = {
                dialogs.showNote = false
                dialogs.editingNote = null
                dialogs.pendingNotePosition = null
            },
            onConfirm = { text, color ->
                dialogs.showNote = false
                val existing = dialogs.editingNote
                if (existing != null) {
                    // An existing note takes the new text and color even if the text is blank. One
                    // record covers both updates.
                    playState.updateNoteText(existing, text)
                    playState.updateNoteColor(existing, color)
                    history.record()
                } else {
                    val position = dialogs.pendingNotePosition
                    // A new note needs both a pending position and non-blank text. Otherwise
                    // confirming adds nothing.
                    if (position != null && text.isNotBlank()) {
                        // The new note becomes the only selected item, using the id that commit
                        // returns from addNote.
                        playState.clearSelectedItems()
                        playState.addSelectedItem(
                            uuid = history.commit {
                                playState.addNote(position = Position(position.x, position.y), initialText = text, color = color)
                            },
                            isMultiSelection = false,
                        )
                    }
                }
                dialogs.editingNote = null
                dialogs.pendingNotePosition = null
            },
        )
    }

    // Route templates go to the caller through onAssignRoute, and no history entry is made here. A
    // combo is merged into the play with both replace flags false, as one undoable step.
    if (dialogs.showTemplatePicker) {
        TemplatePickerDialog(
            routes = routes,
            combos = combos,
            onDismiss = { dialogs.showTemplatePicker = false },
            onSelectRoute = { route ->
                onAssignRoute(route)
                dialogs.showTemplatePicker = false
            },
            onSelectCombo = { combo ->
                history.commit { playState.applyCombo(combo, replaceOffense = false, replaceDefense = false) }
                dialogs.showTemplatePicker = false
            },
        )
    }
}
