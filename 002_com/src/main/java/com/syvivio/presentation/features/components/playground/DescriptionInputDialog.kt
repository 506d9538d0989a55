/*
 * Lets the user edit the play's description in a multi-line field at least 140dp tall. The text is
 * a local copy seeded once from `initialText`. Save passes it to `onSave` as typed, without
 * trimming, while Cancel or a dismiss call `onDismiss` and drop it. Neither button closes the
 * dialog itself; that is left to the callbacks.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton

/**
 * Edits the play's description; Save hands back the text as typed.
 */
@Composable
internal fun DescriptionInputDialog(
    initialText: String,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
) {
    // Remembered without a key, so a changed `initialText` does not replace text already being
    // edited.
    var text by remember { mutableStateOf(initialText) }
    NxAlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { PrimaryButton("Save", onClick = { onSave(text) }) },
        dismissButton = { SecondaryButton("Cancel", onClick = onDismiss) },
        title = "Description",
        content = {
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                placeholder = PlayMenuLambdas.descriptionPlaceholder,
                singleLine = false,
                modifier = Modifier.fillMaxWidth().heightIn(min = 140.dp),
            )
        },
    )
}
