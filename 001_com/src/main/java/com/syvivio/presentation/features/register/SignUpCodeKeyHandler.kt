/*
 * Acts as a key-event callback for the sign-up code input, turning Enter into a code-validation
 * request and leaving every other key unhandled.
 */
package com.syvivio.presentation.features.register

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.syvivio.presentation.components.FieldState

/** Enter hides the keyboard and validates the entered code. */
internal class SignUpCodeKeyHandler(
    private val keyboardController: SoftwareKeyboardController?,
    private val viewModel: SignUpViewModel,
    private val emailField: FieldState,
    private val codeState: MutableState<String>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.key == Key.Enter) {
            keyboardController?.hide()
            // Only the code is trimmed, so " 1234 " becomes "1234"; the email value is passed as
            // stored.
            viewModel.validateCode(emailField.value, codeState.value.trim())
            // Returning true marks Enter as consumed.
            return true
        }
        // False lets any other key reach the default handling.
        return false
    }
}
