package com.syvivio.presentation.features.playbooks

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * Held as a top-level composable lambda so callers can pass one shared instance as slot content
 * instead of building a new lambda each time.
 */
private val shareSheetInstructionsText: @Composable () -> Unit = {
    Text(
        text = buildAnnotatedString {
            append("The share sheet opens next. Choose ")
            // Only the option name is styled, so it stands out from the sentence as the exact item
            // to pick.
            withStyle(SpanStyle(fontWeight = FontWeight.SemiBold, fontStyle = FontStyle.Italic)) {
                append("Save to Files")
            }
            append(" to download it.")
        },
        style = MaterialTheme.typography.bodyMedium
    )
}
