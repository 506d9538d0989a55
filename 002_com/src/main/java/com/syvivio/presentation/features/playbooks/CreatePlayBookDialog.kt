/*
 * Shows a dialog that edits a local name and team unit seeded from the passed playbook, and hands
 * back a copy with both on Create. Nothing reaches the caller before Create. Cancel and dismissal
 * only call closeSheet. Create does not call closeSheet itself, so the caller closes the dialog
 * after handling the callback.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.components.Choice
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.NxTextField
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.components.TwoOptionSelector

/**
 * Asks for the new playbook's name and side; Create hands [playBook] back with them through
 * [callback]. [cleanNav] is accepted but not read.
 */
@Composable
fun CreatePlayBookDialog(
    playBook: PlayBook,
    closeSheet: () -> Unit,
    callback: (PlayBook) -> Unit,
    @Suppress("UNUSED_PARAMETER") cleanNav: Boolean = false,
) {
    // Both fields are remembered without a key, so a new playBook argument does not reset them
    // while the dialog is shown.
    var name by remember { mutableStateOf(playBook.name) }
    var unit by remember { mutableStateOf(playBook.teamUnit) }

    // Create stays disabled while the name is blank. The name is trimmed before the copy is made,
    // so "  Red  " is stored as "Red".
    NxAlertDialog(
        onDismissRequest = closeSheet,
        title = "New playbook",
        confirmButton = {
            PrimaryButton(
                text = "Create",
                enabled = name.isNotBlank(),
                onClick = { callback(playBook.copy(name = name.trim(), teamUnit = unit)) },
            )
        },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = closeSheet) },
        content = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The text field shows the local name and writes every edit back to it.
                NxTextField(value = name, onValueChange = { name = it }, label = "Name", modifier = Modifier.fillMaxWidth())
                // Any unit other than Offense shows as the second option, and choosing that option
                // stores Defense.
                TwoOptionSelector(
                    firstOption = "Offense",
                    secondOption = "Defense",
                    selected = if (unit == TeamUnit.Offense) Choice.FIRST_OPTION else Choice.SECOND_OPTION,
                    onSelectionChange = { unit = if (it == Choice.FIRST_OPTION) TeamUnit.Offense else TeamUnit.Defense },
                )
            }
        },
    )
}
