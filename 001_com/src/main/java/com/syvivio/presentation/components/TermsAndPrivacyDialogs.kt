/*
 * Wraps the terms and privacy content in Compose dialogs.
 */
package com.syvivio.presentation.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog

@Composable
fun showTermsDialog(onDismiss: () -> Unit) {
    // Back presses or outside taps request dismissal, which calls the caller's onDismiss.
    Dialog(onDismissRequest = onDismiss) {
        TermsDialogContent()
    }
}

@Composable
fun showPrivacyPolicyDialog(onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        PrivacyPolicyDialogContent()
    }
}
