/*
 * Builds an alert dialog from one TwoOptionDialogData, mapping its title, body and two labelled
 * buttons onto NxAlertDialog slots.
 */
package com.syvivio.presentation.components

import androidx.compose.runtime.Composable

@Composable
fun TwoOptionDialog(data: TwoOptionDialogData) {
    // Cancel runs its own onClick, separately from data.onDismiss, which is passed as the dismiss
    // request, so callers supply both handlers.
    NxAlertDialog(
        onDismissRequest = data.onDismiss,
        title = data.title,
        text = data.body,
        confirmButton = {
            PrimaryButton(
                text = data.confirmButton.text,
                onClick = data.confirmButton.onClick,
            )
        },
        dismissButton = {
            SecondaryButton(
                text = data.cancelButton.text,
                onClick = data.cancelButton.onClick,
            )
        },
    )
}
