/*
 * Shows a modal editor over a copy of a category and returns the edited copy only when Save is
 * pressed. The side selector, name field and colour picker each replace the working copy with a
 * `copy` that changes one field, so the other fields keep their edits. Cancel and an outside
 * dismiss both call `closeSheet` and never reach `callback`.
 */
package com.syvivio.presentation.features.categories

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Category
import com.syvivio.presentation.components.DismissAfterSave
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.NxColorPicker
import com.syvivio.presentation.components.NxTextField
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.components.SideSelector

/** Dialog for a category's side, name and colour, titled [dialogName]. */
@Composable
fun EditCategoryDialog(
    dialogName: String,
    category: Category,
    closeSheet: () -> Unit,
    callback: (Category) -> Unit,
) {
    DismissAfterSave(category, closeSheet)
    // Remembered without a key, so the working copy is seeded from the first `category` only; a
    // different category passed on a later recomposition does not reset edits in progress.
    val working = remember { mutableStateOf(category) }
    NxAlertDialog(
        onDismissRequest = closeSheet,
        title = dialogName,
        confirmButton = {
            PrimaryButton(text = "Save", onClick = { callback(working.value) })
        },
        dismissButton = { SecondaryButton(text = "Cancel", onClick = closeSheet) },
    ) {
        Column {
            SideSelector(
                side = working.value.teamUnit,
                modifier = Modifier.padding(bottom = 12.dp),
                onChange = { side -> working.value = working.value.copy(teamUnit = side) },
            )
            NxTextField(
                value = working.value.name,
                onValueChange = { working.value = working.value.copy(name = it) },
                label = "Name",
            )
            Spacer(Modifier.size(12.dp))
            // The picker is shown `formattedColor` but writes its pick to `color`.
            NxColorPicker(
                color = working.value.formattedColor,
                onColorChange = { working.value = working.value.copy(color = it) },
            )
        }
    }
}
