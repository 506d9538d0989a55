/*
 * Shows an alert dialog built from InfoDialogData, where both the single primary button and a
 * dismiss request call the same onDismiss callback.
 */
package com.syvivio.presentation.components

import androidx.compose.runtime.Composable

@Composable
fun InfoDialog(infoDialogData: InfoDialogData) {
    NxAlertDialog(
        onDismissRequest = infoDialogData.onDismiss,
        confirmButton = {
           PrimaryButton(
               text = infoDialogData.buttonText,
               action = infoDialogData.onDismiss
           )
        },
        title = infoDialogData.title,
        body = infoDialogData.body
    )
}
