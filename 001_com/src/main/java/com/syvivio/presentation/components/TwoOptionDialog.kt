/*
 * Renders a two-option alert dialog by passing the title, body and dismiss callback from a
 * TwoOptionDialogData to NxAlertDialog.
 */
package com.syvivio.presentation.components

import androidx.compose.runtime.Composable

/**
 * A dialog with a title, body, and two options
 */
@Composable
fun TwoOptionDialog(
    data: TwoOptionDialogData
) {
    // The confirm option is drawn as a PrimaryButton and the cancel option as a SecondaryButton,
    // each wired to its own ButtonData callback.
    NxAlertDialog(
        onDismissRequest = data.onDismiss,
        confirmButton = {
            PrimaryButton(
                text = data.confirmButton.text,
                onClick = data.confirmButton.onClick,
            )
        },
        title = data.title,
        body = data.body,
        dismissButton = {
            SecondaryButton(
                text = data.cancelButton.text,
                onClick = data.cancelButton.onClick,
            )
        }
    )
}
