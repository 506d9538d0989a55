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
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.NxCheckRow
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton

/**
 * The Plays library's delete confirmation, driven by [deletion]. Plain delete for a free play;
 * for an in-playbook play, also asks whether to detach it from its playbook at the same time.
 * "Delete" confirms with the current detach choice; "Cancel" dismisses (no action).
 */
@Composable
fun DeletePlaysDialog(
    deletion: PlayDeletion,
    onConfirm: (detach: Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on deletion so a new pending delete starts unchecked instead of carrying over the last
    // choice.
    var detach by remember(deletion) { mutableStateOf(false) }
    NxAlertDialog(
        onDismiss = onDismiss,
        title = deletion.title,
        confirm = { PrimaryButton("Delete", onClick = { onConfirm(detach) }) },
        dismiss = { SecondaryButton("Cancel", onDismiss) },
        body = {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(deletion.body, style = MaterialTheme.typography.bodyMedium)
                // A free play shows no checkbox, so detach stays false and onConfirm always
                // receives false for it.
                if (deletion.isReferenced) {
                    NxCheckRow(
                        label = deletion.detachLabel,
                        checked = detach,
                        onCheckedChange = { detach = it },
                    )
                }
            }
        },
    )
}
