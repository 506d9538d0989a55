/*
 * Shows a modal dialog that collects a team name, a tackle or flag choice and three
 * example-content toggles, and hands them to onComplete when Save is pressed and the name passes
 * validateRequired. All form state lives in remembered locals, so it survives recomposition but is
 * never written back to the caller until Save. Cancel and dismissing the dialog both just call
 * onDismiss.
 */
package com.syvivio.presentation.features.users

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.domain.FootballType
import com.syvivio.presentation.components.Choice
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.NxCheckRow
import com.syvivio.presentation.components.NxTextField
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.components.TwoOptionSelector
import com.syvivio.presentation.components.validateRequired
import com.syvivio.presentation.theme.LocalNxFontMono
import com.syvivio.presentation.theme.NxTextMute

@Composable
fun CreateTeamDialog(
    name: String,
    onDismiss: () -> Unit,
    onComplete: (String, FootballType, Boolean, Boolean, Boolean) -> Unit,
) {
    // Seeded from name on first composition only; a later change to the name argument does not
    // reset what the user typed.
    var editedName by remember { mutableStateOf(name) }
    var editedNameError by remember { mutableStateOf<String?>(null) }
    // New teams start as Flag with all three example sets included.
    var footballType by remember { mutableStateOf<FootballType>(FootballType.Flag) }
    var includeRoutes by remember { mutableStateOf(true) }
    var includeFormations by remember { mutableStateOf(true) }
    var includePlays by remember { mutableStateOf(true) }

    // Returns the error message or null, and stores a non-null message so it shows under the
    // field.
    fun validate(): String? = validateRequired("Name", editedName)?.also { editedNameError = it }

    NxAlertDialog(
        onDismissRequest = onDismiss,
        title = "Create Team",
        confirmButton = {
            val enabled = editedName.isNotBlank()
            PrimaryButton("Save", {
                // Save is already disabled while the name is blank; this check also stops
                // onComplete whenever validateRequired reports any error.
                if (validate() != null) return@PrimaryButton
                // Argument order must match onComplete's parameters: name, sport, routes,
                // formations, plays.
                onComplete(editedName, footballType, includeRoutes, includeFormations, includePlays)
            }, enabled = enabled)
        },
        dismissButton = {
            SecondaryButton("Cancel", onDismiss)
        },
    ) {
        // Scrolls so the field, selector and check rows stay reachable on short screens.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // Re-validating on each keystroke clears the error as soon as the name becomes valid.
            NxTextField(
                value = editedName,
                onValueChange = { editedName = it; editedNameError = validateRequired("Name", it) },
                label = "Name *",
                error = editedNameError,
            )
            Spacer(Modifier.height(12.dp))

            SectionLabel("Sport")
            Spacer(Modifier.height(6.dp))
            // Tackle maps to the first option and anything else to the second, so the Flag default
            // highlights "Flag".
            val choice = if (footballType == FootballType.Tackle) Choice.FIRST_OPTION else Choice.SECOND_OPTION
            TwoOptionSelector(
                firstOption = "Tackle",
                secondOption = "Flag",
                selected = choice,
                onSelectionChange = {
                    footballType = if (it == Choice.FIRST_OPTION) FootballType.Tackle else FootballType.Flag
                },
            )

            Spacer(Modifier.height(14.dp))
            SectionLabel("Include in team")
            NxCheckRow("Example Routes", includeRoutes, { includeRoutes = it })
            NxCheckRow("Example Formations", includeFormations, { includeFormations = it })
            // The last row drops its divider so none is drawn below the list.
            NxCheckRow("Example Plays", includePlays, { includePlays = it }, showDivider = false)
        }
    }
}

@Composable
private fun SectionLabel(text: String) {
    // Labels are uppercased, so "Sport" renders as "SPORT" in the muted monospace font.
    Text(text = text.uppercase(), modifier = Modifier.padding(bottom = 2.dp),
        color = NxTextMute, fontSize = 10.sp, fontFamily = LocalNxFontMono.current,
        letterSpacing = 0.1.sp)
}
