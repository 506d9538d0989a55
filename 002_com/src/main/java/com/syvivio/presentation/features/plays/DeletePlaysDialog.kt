/*
 * Shows a confirmation dialog for a play deletion, taking its title, body and checkbox label from
 * the PlayDeletion. A checkbox state lives inside the dialog and resets whenever a different
 * deletion is passed in. Delete sends the current checkbox value to onConfirm, while Cancel or
 * dismissing the dialog calls onDismiss with no value.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.NxCheckRow
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton

/**
 * onConfirm gets true only if the user ticked the detach option. When isReferenced is false the
 * checkbox is never shown, so detach stays at its initial false and Delete always reports false.
 */
@Composable
internal fun DeletePlaysDialog(
    deletion: PlayDeletion,
    onConfirm: (detachReferencedParts: Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on the deletion so each new deletion opens with the option unchecked.
    var detach by remember(deletion) { mutableStateOf(false) }
    NxAlertDialog(
        onDismissRequest = onDismiss,
        title = deletion.title,
        content = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(deletion.body, style = MaterialTheme.typography.bodyMedium)
                if (deletion.isReferenced) {
                    NxCheckRow(
                        label = deletion.detachLabel,
                        checked = detach,
                        onCheckedChange = { detach = it },
                        compact = false,
                    )
                }
            }
        },
        confirmButton = { PrimaryButton("Delete", onClick = { onConfirm(detach) }) },
        dismissButton = { SecondaryButton("Cancel", onClick = onDismiss) },
    )
}
