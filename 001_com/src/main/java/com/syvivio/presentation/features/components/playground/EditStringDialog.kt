/*
 * Shows a modal dialog with one text field prefilled from the given string, holding the edits in
 * local Compose state. Ok passes the current text to onEditComplete, and Cancel or a dismiss
 * request calls onDismiss without passing any text. An optional length cap is enforced on each
 * change as it is typed.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.NxTextField
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton

@Composable
fun EditStringDialog(
    title: String,
    fieldName: String,
    string: String?,
    onDismiss: () -> Unit,
    onEditComplete: (String) -> Unit,
    stringLimit: Int? = null
) {
    // The remember call has no keys, so a new string argument does not reset the text being edited
    // while the dialog stays composed.
    var editedString by remember { mutableStateOf(string) }

    NxAlertDialog(
        onDismissRequest = { onDismiss() },
        title = title,
        confirmButton = {
            PrimaryButton(
                text = "Ok",
                onClick = { onEditComplete(editedString ?: "") }
            )
        },
        dismissButton = {
            SecondaryButton(
                text = "Cancel",
                onClick = { onDismiss() }
            )
        },
        content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null limit means Int.MAX_VALUE, which is no cap. A change that would exceed
                // the limit is dropped whole, not cut short. For example, with a limit of 5,
                // pasting "abcdef" into an empty field leaves it empty.
                NxTextField(
                    value = editedString ?: "",
                    onValueChange = { newString ->
                        // Input beyond the limit is ignored
                        if (newString.length <= (stringLimit ?: Int.MAX_VALUE))
                            editedString = newString
                    },
                    label = fieldName,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp)
                )
            }
        }
    )
}
