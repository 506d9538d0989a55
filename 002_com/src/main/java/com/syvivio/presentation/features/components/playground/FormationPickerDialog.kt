/*
 * Shows formation templates in a list capped at 420dp tall and reports a tapped one to `onSelect`;
 * the dialog does not close itself on selection, and its only button is Cancel. A row is marked
 * selected when `isSameAs` matches it against the current formation. Blank names show as "Unnamed
 * formation".
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Formation
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.SecondaryButton

/**
 * Lists the formation templates; the one matching the play's current formation is highlighted.
 */
@Composable
internal fun FormationPickerDialog(
    templates: List<Formation>,
    currentFormation: Formation,
    onDismiss: () -> Unit,
    onSelect: (Formation) -> Unit,
) {
    NxAlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { SecondaryButton("Cancel", onClick = onDismiss) },
        title = "Formation",
        content = {
            if (templates.isEmpty()) {
                // With no templates this message shows above an empty list.
                Text("No formations yet", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            LazyColumn(Modifier.heightIn(max = 420.dp)) {
                items(templates) { formation ->
                    PickerRow(
                        formation.name.ifBlank { "Unnamed formation" },
                        selected = formation.isSameAs(currentFormation),
                    ) { onSelect(formation) }
                }
            }
        },
    )
}
