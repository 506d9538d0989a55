/*
 * Holds TwoOptionDialog's content and callbacks; only body is required, and the buttons default to
 * Confirm and Cancel with no-op actions.
 */
package com.syvivio.presentation.components

data class TwoOptionDialogData(
    val title: String? = null,
    val body: String,
    val onDismiss: () -> Unit = {},
    val confirmButton: ButtonData = ButtonData("Confirm", {}),
    val cancelButton: ButtonData = ButtonData("Cancel", {})
) {
    data class ButtonData(val text: String, val onClick: () -> Unit)
}
