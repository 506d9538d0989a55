/*
 * Shows a dialog that edits one text value in a single field hinted by fieldName. The draft is
 * kept in local Compose state seeded from string; Ok hands it to onEditComplete, while Cancel or a
 * dismiss request calls onDismiss.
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
    stringLimit: Int? = null,
) {
    // Remembered without a key, so the draft is seeded from string only on first composition; a
    // later change to string is not picked up while the dialog stays shown.
    var editedString by remember { mutableStateOf(string) }
    // Ok calls only onEditComplete, never onDismiss, and a draft that is still null is sent as an
    // empty string.
    NxAlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = { PrimaryButton("Ok", onClick = { onEditComplete(editedString ?: "") }) },
        title = title,
        dismissButton = {
            SecondaryButton(
                text = "Cancel",
                onClick = { onDismiss() },
            )
        },
        content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // With stringLimit 5 and text "abcde", typing a sixth character leaves "abcde"; a
                // longer paste is rejected whole rather than cut. A null limit means no limit.
                NxTextField(
                    value = editedString ?: "",
                    onValueChange = {
                        // Input past the limit is dropped, keeping the last accepted value.
                        if (it.length <= (stringLimit ?: Int.MAX_VALUE)) editedString = it
                    },
                    hint = fieldName,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                )
            }
        },
    )
}
