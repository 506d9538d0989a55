/*
 * Provides the pieces of a Compose dialog that edits or creates a formation: a body and two
 * buttons that share the same MutableState holders. The body writes into working, editedName and
 * editedVisible as the user picks a side, types a name or toggles the checkbox. The save button
 * reads all three and passes onEditComplete a copy of working. A non-null sideFactory means a new
 * formation is being built: the side selector is shown and the button reads "Create".
 */
package com.syvivio.presentation.features.formations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Formation
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.components.NxCheckRow
import com.syvivio.presentation.components.NxTextField
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.components.SideSelector

// Confirm button of the edit dialog: "Create" when a new formation is being built, "Save" otherwise.
@Composable
private fun EditFormationDialogSaveButton(
    sideFactory: ((TeamUnit) -> Formation)?,
    onEditComplete: (Formation) -> Unit,
    working: MutableState<Formation>,
    editedName: MutableState<String>,
    editedVisible: MutableState<Boolean>,
) {
    // Name and visibility join the formation only at click time: checked gives State.Visible and
    // unchecked gives State.Admin.
    PrimaryButton(
        text = if (sideFactory != null) "Create" else "Save",
        onClick = {
            onEditComplete(
                working.value.copy(
                    name = editedName.value,
                    state = if (editedVisible.value) State.Visible else State.Admin,
                ),
            )
        },
    )
}

/**
 * Calls onDismiss only; the edited state holders are not reset here.
 */
@Composable
private fun EditFormationDialogCancelButton(
    onDismiss: () -> Unit,
) {
    SecondaryButton(text = "Cancel", onClick = onDismiss)
}

// Dialog body: optional side selector, the name field and the visibility checkbox.
@Composable
private fun EditFormationDialogBody(
    sideFactory: ((TeamUnit) -> Formation)?,
    working: MutableState<Formation>,
    editedName: MutableState<String>,
    editedVisible: MutableState<Boolean>,
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        if (sideFactory != null) {
            // Picking a side replaces working entirely with whatever sideFactory builds, so
            // nothing from the previous working value carries over except name and state, which
            // are applied on save.
            SideSelector(
                working.value.teamUnit,
                Modifier.padding(bottom = 12.dp),
            ) { newSide -> working.value = sideFactory.invoke(newSide) }
        }
        // Each keystroke updates editedName alone; working keeps its old name until save.
        NxTextField(
            value = editedName.value,
            onValueChange = { editedName.value = it },
            "Name",
        )
        Spacer(modifier = Modifier.size(8.dp))
        NxCheckRow(
            value = "Visible for players",
            checked = editedVisible.value,
            onCheckedChange = { editedVisible.value = it },
            compact = false,
        )
    }
}
