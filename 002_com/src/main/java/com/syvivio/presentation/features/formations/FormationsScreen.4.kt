/*
 * Shows a formation edit dialog where the save button and the field content share three remembered
 * state holders: a working formation copy, the edited name and a visibility flag.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import com.syvivio.domain.Formation
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.components.DismissAfterSave
import com.syvivio.presentation.components.NxAlertDialog

// Dialog for editing a formation's name and visibility; the working copy starts from the given formation.
@Composable
fun EditFormationDialog(
    formation: Formation,
    onDismiss: () -> Unit,
    onEditComplete: (Formation) -> Unit,
    title: String = "Edit Formation",
    sideFactory: ((TeamUnit) -> Formation)? = null
) {
    DismissAfterSave(formation, onDismiss)
    // remember has no keys, so if a different formation is passed while the dialog stays composed,
    // these states keep their first values.
    val working = remember { mutableStateOf(formation) }
    val editedName = remember { mutableStateOf(formation.name) }
    // Only State.Visible starts as true; any other state starts as false.
    val editedVisible = remember { mutableStateOf(formation.state == State.Visible) }
    // The confirm and content slots get the same state objects.
    NxAlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            EditFormationSaveButton(sideFactory, onEditComplete, working, editedName, editedVisible)
        },
        title = title,
        dismissButton = {
            EditFormationCancelButton(onDismiss)
        },
        content = {
            EditFormationFields(sideFactory, working, editedName, editedVisible)
        }
    )
}
