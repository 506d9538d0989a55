/*
 * Edits a combo's name and visibility and, when `newComboForTeam` is given, creates a new combo
 * whose side can be chosen. Name and visibility live in their own states, apart from the working
 * combo. Switching side replaces the whole working combo with a fresh draft, and keeping them
 * apart means what was typed survives. Save merges them into the working combo at the moment of
 * the click.
 */
package com.syvivio.presentation.features.combos

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Combo
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.components.DismissAfterSave
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.NxCheckRow
import com.syvivio.presentation.components.NxTextField
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.components.SideSelector

/**
 * Dialog for a combo's name and visibility. With [newComboForTeam] it creates a combo and also
 * offers the side, building a new draft for the chosen one.
 */
@Composable
fun EditComboDialog(
    combo: Combo,
    closeSheet: () -> Unit,
    callback: (Combo) -> Unit,
    title: String = "Edit Combo",
    newComboForTeam: ((TeamUnit) -> Combo)? = null,
) {
    DismissAfterSave(combo, closeSheet)
    // Remembered without keys: the working combo, name and visibility are all seeded from the
    // first `combo` only.
    val working = remember { mutableStateOf(combo) }
    val editedName = remember { mutableStateOf(combo.name) }
    // Only `State.Visible` starts checked; any other state starts unchecked.
    val editedVisible = remember { mutableStateOf(combo.state == State.Visible) }
    // On Save an unchecked box becomes `State.Admin`, so a combo in any other state is saved as
    // either Visible or Admin. The button reads Create when a draft builder is given.
    NxAlertDialog(
        onDismissRequest = closeSheet,
        title = title,
        confirmButton = {
            PrimaryButton(
                text = if (newComboForTeam != null) "Create" else "Save",
                onClick = {
                    callback(
                        working.value.copy(
                            name = editedName.value,
                            state = if (editedVisible.value) State.Visible else State.Admin,
                        )
                    )
                },
            )
        },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = closeSheet) },
    ) {
        Column {
            // The side selector appears only when creating; each pick calls `newComboForTeam` with
            // the side, and the result replaces the working combo.
            if (newComboForTeam != null) {
                SideSelector(
                    side = working.value.teamUnit,
                    modifier = Modifier.padding(bottom = 12.dp),
                    onChange = { side -> working.value = newComboForTeam(side) },
                )
            }
            NxTextField(value = editedName.value, onValueChange = { editedName.value = it }, label = "Name")
            Spacer(Modifier.size(8.dp))
            NxCheckRow(
                label = "Visible for players",
                checked = editedVisible.value,
                onCheckedChange = { editedVisible.value = it },
                compact = false,
            )
        }
    }
}
