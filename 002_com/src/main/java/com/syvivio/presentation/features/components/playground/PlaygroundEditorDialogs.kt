/*
 * Turns editor toolbar actions and dialog results into edits of the Play held in a MutableState.
 * applyEditorTool and applyEditorFormation first ask isFieldEditBlocked whether the field is in
 * LOCK mode. They then switch the field's editing mode, raise a flag on PlaygroundDialogState, or
 * change the play inside history.commit. EditorDialogs reads those same flags on each composition
 * and shows the matching dialog. On save it writes to playState and lowers the flag; structural
 * changes go through history.commit, whose result is used as the new item's id, while property
 * edits are written first and then captured with history.record.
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
import com.syvivio.presentation.extensions.addPlayer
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
 * Dispatches one toolbar tool: mode tools toggle fieldState.editingMode, dialog tools set a flag
 * read by EditorDialogs, and content tools change the play as a single history step.
 */
internal fun applyEditorTool(
    tool: EditorTool,
    playState: MutableState<Play>,
    team: Team,
    history: PlayHistory,
    fieldState: PlaygroundFieldState,
    dialogs: PlaygroundDialogState,
    focusRequester: FocusRequester,
    fieldLockedByPreference: Boolean,
    lockFeedback: LockedFieldFeedbackState,
) {
    // DESCRIPTION is exempt because it only opens a dialog; every other tool is ignored while the
    // field is in LOCK mode.
    if (tool != EditorTool.DESCRIPTION && isFieldEditBlocked(fieldState, fieldLockedByPreference, lockFeedback)) return

    // Choosing the active mode again returns to NONE: BALL while in FOOTBALL gives NONE, BALL
    // while in LINES gives FOOTBALL. Focus is requested again after every switch.
    fun toggleMode(mode: PlaygroundEditStatus) {
        fieldState.editingMode.value =
            if (fieldState.editingMode.value != mode) mode else PlaygroundEditStatus.NONE
        focusRequester.requestFocus()
    }

    when (tool) {
        EditorTool.BALL -> toggleMode(PlaygroundEditStatus.FOOTBALL)
        EditorTool.ARROW -> toggleMode(PlaygroundEditStatus.LINES)
        EditorTool.FORMATION -> dialogs.showFormationPicker = true
        EditorTool.DESCRIPTION -> dialogs.showDescription = true
        // Same toggle as toggleMode for NOTES, but leaving NOTES also clears the selection so no
        // note stays selected outside notes mode.
        EditorTool.TEXT -> {
            fieldState.editingMode.value =
                if (fieldState.editingMode.value != PlaygroundEditStatus.NOTES) PlaygroundEditStatus.NOTES else PlaygroundEditStatus.NONE
            if (fieldState.editingMode.value != PlaygroundEditStatus.NOTES) {
                playState.clearSelectedItems()
            }
            focusRequester.requestFocus()
        }
        EditorTool.MIRROR -> history.commit { playState.mirror() }
        EditorTool.ADD_PLAYER -> history.commit { playState.addPlayer(team.footballType) }
        // Toggles the opponents: with none present, it creates a default formation for the
        // opposite team unit with an empty name; otherwise it removes them. Either way the change
        // is one undoable step.
        EditorTool.OPPONENTS -> {
            if (playState.value.opposingFormation == null) {
                history.commit {
                    val defaultFormation = DefaultFormations.create(
                        team,
                        playState.value.teamUnit.opposite,
                        ""
                    )
                    playState.updateOpposingFormation(defaultFormation)
                }
            } else {
                history.commit { playState.updateOpposingFormation(null) }
            }
        }
        // These tools change nothing here.
        EditorTool.ROUTE,
        EditorTool.MOTION,
        EditorTool.ALT_ROUTE -> Unit
        // A second tap leaves SHAPES mode and drops the selection. Entering the mode adds a
        // half-transparent black rectangle of zero size at the origin and selects it, so the field
        // can then size that shape.
        EditorTool.SHAPE -> {
            if (fieldState.editingMode.value == PlaygroundEditStatus.SHAPES) {
                fieldState.editingMode.value = PlaygroundEditStatus.NONE
                playState.clearSelectedItems()
            } else {
                playState.clearSelectedItems()
                // The shape is added inside commit so it can be undone; commit hands back the id
                // that addShape returns, which is used to select the shape.
                val newShapeId = history.commit {
                    playState.addShape(
                        Shape.Rect(
                            color = Color.Black.copy(alpha = 0.5f),
                            topLeft = Offset.Zero,
                            size = Size.Zero
                        )
                    )
                }
                playState.addSelectedItem(
                    newShapeId,
                    fieldState.isShiftPressed.value
                )
                // Clears any scaling pivot left from an earlier shape so it is not applied to the
                // new one.
                fieldState.selectedShapeScalingPivot.value = null
                fieldState.editingMode.value = PlaygroundEditStatus.SHAPES
            }
            focusRequester.requestFocus()
        }
    }
}

/**
 * Returns true only in LOCK mode. Feedback is triggered only when the lock comes from the user
 * preference; any other lock blocks the edit silently.
 */
internal fun isFieldEditBlocked(
    fieldState: PlaygroundFieldState,
    fieldLockedByPreference: Boolean,
    lockFeedback: LockedFieldFeedbackState,
): Boolean {
    if (fieldState.editingMode.value != PlaygroundEditStatus.LOCK) return false

    if (fieldLockedByPreference) {
        lockFeedback.onLockedInteraction()
    }
    return true
}

/**
 * Merges the chosen formation into the current play with the team id as one history step, unless
 * the field is locked.
 */
internal fun applyEditorFormation(
    formation: Formation,
    playState: MutableState<Play>,
    team: Team,
    history: PlayHistory,
    fieldState: PlaygroundFieldState,
    fieldLockedByPreference: Boolean,
    lockFeedback: LockedFieldFeedbackState,
) {
    if (isFieldEditBlocked(fieldState, fieldLockedByPreference, lockFeedback)) return

    history.commit {
        playState.value = mergeFormationIntoPlay(playState.value, formation, team.id)
    }
}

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
    onComboApplied: () -> Unit,
    onFormationSelect: (Formation) -> Unit,
) {
    // Offers only the formations whose team unit matches the play's unit, such as offense
    // templates for an offense play.
    if (dialogs.showFormationPicker) {
        val unitFormations = formations.filter { it.teamUnit == playState.value.teamUnit }
        FormationPickerDialog(
            templates = unitFormations,
            currentFormation = playState.value.formation,
            onDismiss = { dialogs.showFormationPicker = false },
            onSelect = { formation ->
                onFormationSelect(formation)
                dialogs.showFormationPicker = false
            }
        )
    }

    // The title depends on the editor mode, and formation mode is checked before combo mode.
    if (dialogs.showRename) {
        EditStringDialog(
            title = when {
                flags.isFormationEditorMode -> "Rename formation"
                flags.isComboEditorMode -> "Rename combo"
                else -> "Rename play"
            },
            fieldName = "Name",
            string = playState.value.name,
            onDismiss = { dialogs.showRename = false },
            onEditComplete = { newName ->
                dialogs.showRename = false
                if (newName.isNotBlank() && newName != playState.value.name) {
                    // A blank or unchanged name closes the dialog without a history entry. In
                    // formation editor mode, the formation's own name is renamed along with the
                    // play.
                    history.commit {
                        var updated = playState.value.copy(name = newName)
                        if (flags.isFormationEditorMode) {
                            updated = updated.copy(formation = updated.formation.copy(name = newName))
                        }
                        playState.value = updated
                    }
                }
            }
        )
    }

    // A blank description is stored as null. The state is written first and then record captures
    // it as one history entry.
    if (dialogs.showDescription) {
        DescriptionInputDialog(
            initialText = playState.value.description ?: "",
            onDismiss = { dialogs.showDescription = false },
            onSave = { newDesc ->
                playState.value = playState.value.copy(description = newDesc.ifBlank { null })
                history.record()
                dialogs.showDescription = false
            }
        )
    }

    // Each player dialog needs a non-empty selection. If the selection becomes empty, the flag
    // stays set and the dialog shows again once players are selected.
    if (dialogs.showSetupTag && playState.getSelectedPlayers().isNotEmpty()) {
        EditPlayerTagDialog(
            players = playState.getSelectedPlayers(),
            onDismiss = { dialogs.showSetupTag = false },
            onSave = { newTag ->
                playState.getSelectedPlayers().forEach { playState.updatePlayerTag(it, newTag) }
                history.record()
                dialogs.showSetupTag = false
            }
        )
    }

    if (dialogs.showSetupPlayerColor && playState.getSelectedPlayers().isNotEmpty()) {
        EditPlayerColorDialog(
            players = playState.getSelectedPlayers(),
            teamId = team.id,
            onDismiss = { dialogs.showSetupPlayerColor = false },
            onSave = { newColor ->
                playState.getSelectedPlayers().forEach {
                    // The route colour follows the player colour only when the two matched before
                    // the edit. For example, red/red becomes blue/blue, but red/green becomes
                    // blue/green. The check uses the player captured before updatePlayerColor, so
                    // it sees the old colour.
                    if (it.color == it.routeColor) playState.updatePlayerRouteColor(it, newColor)
                    playState.updatePlayerColor(it, newColor)
                }
                history.record()
                dialogs.showSetupPlayerColor = false
            }
        )
    }

    if (dialogs.showSetupRouteColor && playState.getSelectedPlayers().isNotEmpty()) {
        EditPlayerRouteColorDialog(
            players = playState.getSelectedPlayers(),
            teamId = team.id,
            onDismiss = { dialogs.showSetupRouteColor = false },
            onSave = { newColor ->
                playState.getSelectedPlayers().forEach { playState.updatePlayerRouteColor(it, newColor) }
                history.record()
                dialogs.showSetupRouteColor = false
            }
        )
    }

    if (dialogs.showSetupShape && playState.getSelectedPlayers().isNotEmpty()) {
        EditPlayerShapeDialog(
            players = playState.getSelectedPlayers(),
            onDismiss = { dialogs.showSetupShape = false },
            onSave = { newShape ->
                playState.getSelectedPlayers().forEach { playState.updatePlayerShape(it, newShape) }
                history.record()
                dialogs.showSetupShape = false
            }
        )
    }

    // The note dialog serves two cases: with editingNote set it edits that note; otherwise it
    // creates a note at pendingNotePosition. Both fields are cleared on dismiss and on save, so
    // the next opening starts fresh.
    if (dialogs.showNote) {
        NoteInputDialog(
            initialText = dialogs.editingNote?.text ?: "",
            initialColor = dialogs.editingNote?.color ?: nxText,
            team = team,
            onDismiss = {
                dialogs.showNote = false
                dialogs.editingNote = null
                dialogs.pendingNotePosition = null
            },
            onSave = { text, color ->
                dialogs.showNote = false
                val existing = dialogs.editingNote
                if (existing != null) {
                    // Text and colour are updated separately, and a single record afterwards makes
                    // them one undo step.
                    playState.updateNoteText(existing, text)
                    playState.updateNoteColor(existing, color)
                    history.record()
                } else {
                    // Without a pending position, or with blank text, saving a new note adds
                    // nothing.
                    dialogs.pendingNotePosition?.let { pos ->
                        if (text.isNotBlank()) {
                            playState.clearSelectedItems()
                            // The note is created inside commit so it can be undone. Its returned
                            // id then becomes the only selected item.
                            val newNoteId = history.commit {
                                playState.addNote(Position(pos.x, pos.y), text, color)
                            }
                            playState.addSelectedItem(newNoteId, allowMultiple = false)
                        }
                    }
                }
                dialogs.editingNote = null
                dialogs.pendingNotePosition = null
            }
        )
    }

    // Picking a route is passed to onAssignRoute. Picking a combo applies it to the selection as
    // one history step without its positions or appearance.
    if (dialogs.showTemplatePicker) {
        TemplatePickerDialog(
            routes = routes,
            // Only the combos with as many players as the selection can be applied to it.
            combos = combos.filter { it.players.size == playState.getSelectedPlayers().size },
            onDismiss = { dialogs.showTemplatePicker = false },
            onSelectRoute = { route ->
                onAssignRoute(route)
                dialogs.showTemplatePicker = false
            },
            onSelectCombo = { combo ->
                history.commit { playState.applyCombo(combo, applyPosition = false, applyAppearance = false) }
                onComboApplied()
                dialogs.showTemplatePicker = false
            },
        )
    }

}
