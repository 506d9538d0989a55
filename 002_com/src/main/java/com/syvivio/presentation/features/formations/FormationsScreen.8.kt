/*
 * Builds the parts of a Compose dialog that edits or creates a formation: a fields column, save
 * and cancel buttons, and a private stepper row. The fields and the save button share three
 * MutableState holders supplied by the caller: the working formation, the edited name and the
 * visibility flag. The fields write into these holders as the user types, toggles or picks a side.
 * The save button reads them only on click and passes a copy of the formation, with the name and
 * state applied, to onEditComplete. A non-null sideFactory switches to create mode, which shows
 * the side selector and labels the button "Create".
 */
package com.syvivio.presentation.features.formations

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Formation
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.components.NxButton
import com.syvivio.presentation.components.NxCheckRow
import com.syvivio.presentation.components.NxTextField
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.components.SideSelector
import androidx.compose.material3.MaterialTheme
import com.syvivio.presentation.theme.LocalNxFontMono
import com.syvivio.presentation.theme.nxText
import com.syvivio.presentation.theme.nxTextMute

/**
 * A compact row: label, value, and a prev/next button pair that step it.
 * Holds no state itself — every change goes through [onPrev]/[onNext].
 */
@Composable
private fun SlotStepper(
    label: String,
    value: String,
    canPrev: Boolean,
    canNext: Boolean,
    onPrev: () -> Unit,
    onNext: () -> Unit,
) {
    // The label has a fixed 26dp width on a single line, so values in stacked steppers start at
    // the same x position.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodySmall,
            color = nxTextMute,
            modifier = Modifier.width(26.dp),
            maxLines = 1,
        )

        // weight(1f) lets the value take all space between the label and the buttons, and centres
        // it there.
        Text(
            text = value,
            style = MaterialTheme.typography.bodySmall.copy(fontFamily = LocalNxFontMono.current),
            color = nxText,
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.Center,
        )

        Spacer(Modifier.size(4.dp))
        // The stepper does no bounds checking of its own; arrows are disabled only through canPrev
        // and canNext.
        NxButton(onClick = onPrev, enabled = canPrev, accent = true) {
            Text(
                "\u2190",
                style = MaterialTheme.typography.bodySmall,
                fontWeight = FontWeight.Medium,
            )
        }
        Spacer(Modifier.size(3.dp))
        NxButton(onClick = onNext, enabled = canNext, accent = true) {
            Text(
                "\u2192",
                style = MaterialTheme.typography.bodySmall,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/** Primary action labelled for the dialog's entry point (rename vs. create). */
@Composable
internal fun EditFormationSaveButton(
    sideFactory: ((TeamUnit) -> Formation)?,
    onEditComplete: (Formation) -> Unit,
    working: MutableState<Formation>,
    editedName: MutableState<String>,
    editedVisible: MutableState<Boolean>,
) {
    // Create mode is inferred only from whether sideFactory is present.
    val label = if (sideFactory != null) "Create" else "Save"
    PrimaryButton(
        text = label,
        onClick = remember(onEditComplete) {
            {
                // The lambda captures the state holders rather than their values, so it sees the
                // latest edits even though it is remembered only on onEditComplete. A checked box
                // gives State.Visible; an unchecked one gives State.Admin.
                onEditComplete(
                    working.value.copy(
                        name = editedName.value,
                        state = if (editedVisible.value) State.Visible else State.Admin,
                    )
                )
            }
        },
    )
}

/** Cancel button; invokes [onDismiss]. */
@Composable
internal fun EditFormationCancelButton(onDismiss: () -> Unit) {
    SecondaryButton(
        text = "Cancel",
        onClick = remember(onDismiss) {
            { onDismiss() }
        },
    )
}

/**
 * The content column of the dialog: side selector (create-only), name field and the
 * "visible for players" toggle.
 */
@Composable
internal fun EditFormationFields(
    sideFactory: ((TeamUnit) -> Formation)?,
    working: MutableState<Formation>,
    editedName: MutableState<String>,
    editedVisible: MutableState<Boolean>,
) {
    Column {
        // Side selector — shown only when creating (a side factory is given).
        if (sideFactory != null) {
            // Picking a side replaces the whole working formation with a fresh one from
            // sideFactory. The name and visibility survive because they live in separate holders.
            SideSelector(
                side = working.value.teamUnit,
                modifier = Modifier.padding(bottom = 12.dp),
                onChange = remember(sideFactory) {
                    { newSide: TeamUnit ->
                        working.value = sideFactory(newSide)
                    }
                },
            )
        }

        NxTextField(
            value = editedName.value,
            onValueChange = remember { { editedName.value = it } },
            label = "Name",
        )

        Spacer(Modifier.size(8.dp))

        // The flag is only turned into a State value when the save button is clicked.
        NxCheckRow(
            label = "Visible for players",
            checked = editedVisible.value,
            onCheckedChange = remember { { editedVisible.value = it } },
            compact = false,
        )
    }
}
