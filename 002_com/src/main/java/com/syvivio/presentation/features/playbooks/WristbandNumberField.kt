/*
 * Draws a whole-number field used by the export configuration forms. It keeps a local text buffer
 * alongside the caller's Int. Edits of digits only update the buffer and report the number
 * whenever it parses. A LaunchedEffect syncs the buffer when the caller's value changes from
 * outside.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.syvivio.presentation.components.NxTextField

/** Vertical gap between the rows of the export configuration forms. */
val wristbandFieldSpacing = 8.dp

/**
 * Whole-number field of the export forms. Digits are kept in a local buffer so the field can be
 * empty while typing; only a parsed number reaches [onValueChange]. [unit] is shown under the field.
 */
@Composable
fun WristbandNumberField(
    label: String,
    value: Int,
    onValueChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    unit: String? = null,
) {
    // Seeded once from value; afterwards it changes only through typing or the sync below.
    var text by remember { mutableStateOf(value.toString()) }
    // A value changed elsewhere replaces the buffer unless the buffer already reads as it.
    LaunchedEffect(value) {
        // For example, buffer "07" with value 7 is kept, so a leading zero is not erased while
        // typing.
        if (text.toIntOrNull() != value) text = value.toString()
    }
    NxTextField(
        value = text,
        onValueChange = { newText ->
            if (newText.all { it.isDigit() }) {
                // Clearing the field is accepted, since an empty string passes the digit check, so
                // the buffer can read "" while the caller keeps its last number.
                text = newText
                // Empty text, or digits too large for an Int such as "99999999999", parse to null
                // and are not reported.
                newText.toIntOrNull()?.let(onValueChange)
            }
        },
        label = label,
        modifier = modifier,
        supportingText = unit,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    )
}
