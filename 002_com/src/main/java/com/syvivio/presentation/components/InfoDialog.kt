/*
 * Renders an alert dialog from InfoDialogData whose title, body and single confirm button text all
 * come from that data.
 */
package com.syvivio.presentation.components

import androidx.compose.runtime.Composable

@Composable
fun InfoDialog(
    infoDialogData: InfoDialogData
) {
    // Dismissing the dialog and tapping its button both call the same onDismiss callback, so the
    // dialog has no separate confirm action.
    NxAlertDialog(
        onDismissRequest = infoDialogData.onDismiss,
        confirmButton = {
            PrimaryButton(
                text = infoDialogData.buttonText,
                onClick = infoDialogData.onDismiss
            )
        },
        title = infoDialogData.title,
        text = infoDialogData.body
    )
}
