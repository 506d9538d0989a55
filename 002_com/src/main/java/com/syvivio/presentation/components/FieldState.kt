package com.syvivio.presentation.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.syvivio.presentation.extensions.isValidEmail

/**
 * A form field's text and its validation. The error is shown only once the field was touched,
 * so an untouched field stays quiet.
 */
class FieldState(private val validate: (String) -> String?) {
    var value by mutableStateOf("")
        private set
    private var touched by mutableStateOf(false)

    /** The validation message, or null while valid or untouched. */
    val error: String? get() = if (touched) validate(value) else null

    fun onValueChange(newValue: String) {
        value = newValue
    }

    fun touch() {
        touched = true
    }

    fun isValid(): Boolean = validate(value) == null
}

@Composable
fun rememberFieldState(validate: (String) -> String?): FieldState = remember { FieldState(validate) }

fun validateEmail(email: String): String? = when {
    email.isBlank() -> "Email is required"
    !email.isValidEmail() -> "Enter a valid email"
    else -> null
}

fun validatePassword(password: String): String? = when {
    password.isBlank() -> "Password is required"
    password.length < 8 -> "Password must be at least 8 characters"
    else -> null
}

fun validatePasswordMatch(password: String, confirmPassword: String): String? =
    if (password != confirmPassword) "Passwords don't match" else null

fun validateRequired(fieldName: String, value: String): String? =
    if (value.isBlank()) "$fieldName is required" else null
