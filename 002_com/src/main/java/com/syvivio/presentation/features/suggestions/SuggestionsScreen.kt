/*
 * Builds a suggestion form with a title field, an optional read-only diagnostics block and a
 * message field, plus a Send button that passes the trimmed title, the body and the diagnostics to
 * SuggestionViewModel.sendSuggestion. The first title and diagnostics are taken once from the
 * previous back stack entry's saved state handle and then kept in saveable state.
 * DiagnosticsStateSaver stores a null value as an empty string and turns an empty string back into
 * null on restore. The view model's sendSuggestionState drives two dialog flags, and dismissing
 * the success dialog pops this screen off the back stack.
 */
package com.syvivio.presentation.features.suggestions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.components.InfoDialog
import com.syvivio.presentation.components.InfoDialogData
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import org.koin.compose.viewmodel.koinViewModel

/**
 * Save logic for diagnostics (allowing `null` if needed).
 */
val DiagnosticsStateSaver = Saver<String?, Any>(
    save = { it ?: "" },
    restore = { restored -> (restored as? String).takeUnless { it.isNullOrEmpty() } }
)

@Composable
fun SuggestionsScreen(
    navController: NavController,
    suggestionViewModel: SuggestionViewModel = koinViewModel(),
) {
    // Observed as state so that the route-keyed effect below runs again whenever the current
    // destination changes.
    val currentBackStackEntry by navController.currentBackStackEntryAsState()
    val setTopBarActions = LocalTopBarActionsSetter.current

    // For either of the two team routes the top bar actions are replaced with an empty block; any
    // other route leaves the existing actions in place.
    LaunchedEffect(currentBackStackEntry?.destination?.route) {
        if (currentBackStackEntry?.destination?.route == "teams/{teamId}/resources") {
            setTopBarActions { }
        } else if (currentBackStackEntry?.destination?.route == "teams/{teamId}/management") {
            setTopBarActions { }
        }
    }
    // Read the diagnostics (if any) passed from the previous back stack entry
    val diagnosticsState = rememberSaveable(
        key = "exportReportDiagnostics",
        stateSaver = DiagnosticsStateSaver
    ) {
        val previous = navController.previousBackStackEntry
        // remove takes the value out of the previous entry, so it is handed over only once;
        // rememberSaveable keeps this copy across recreation, when a second remove would find
        // nothing.
        mutableStateOf(previous?.savedStateHandle?.remove<String>("exportReportDiagnostics"))
    }
    // A null value hides the diagnostics section and is passed on as null to sendSuggestion.
    val diagnostics = diagnosticsState.value

    // Also read the title if provided by the previous back stack entry
    var title by rememberSaveable(
        key = "exportReportTitle",
        stateSaver = TextFieldValue.Saver
    ) {
        val previous = navController.previousBackStackEntry
        // This is the same one-time hand-off as the diagnostics; when no title was passed, the
        // field starts empty.
        mutableStateOf(TextFieldValue(previous?.savedStateHandle?.remove<String>("exportReportTitle") ?: ""))
    }

    // The message always starts empty because nothing is handed over for it.
    var body by rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue()) }

    // Show success or error dialog
    var showErrorDialog by remember { mutableStateOf(false) }
    // These flags use plain remember, so they are not written to saved instance state; the effect
    // below sets them from the view model state.
    var showSuccessDialog by remember { mutableStateOf(false) }

    // Observe suggestion sending state (Success, Loading or anything else as an error)
    val sendSuggestionState by suggestionViewModel.sendSuggestionState.collectAsState()
    LaunchedEffect(sendSuggestionState) {
        // Success and every state other than Loading set the two flags opposite to each other, so
        // at most one dialog is shown; Loading leaves both flags as they were.
        when (sendSuggestionState) {
            is Answer.Success -> {
                showSuccessDialog = true
                showErrorDialog = false
            }
            is Answer.Loading -> {
                // Show loading state if necessary
            }
            else -> {
                showErrorDialog = true
                showSuccessDialog = false
            }
        }
    }

    // Screen UI
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        OutlinedTextField(
            value = title,
            onValueChange = { title = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Title") },
        )

        // The heading and text block appear only when diagnostics were handed over or restored.
        if (diagnostics != null) {
            Spacer(Modifier.size(16.dp))
            // Show diagnostics in a selectable, scrollable area
            Text(
                text = "Diagnostics that will be sent with your report",
                style = MaterialTheme.typography.titleSmall,
            )
            // heightIn caps the area at 160 dp and verticalScroll lets longer diagnostics scroll
            // inside it, while SelectionContainer lets the user select and copy the text.
            SelectionContainer(
                modifier = Modifier
                    .heightIn(max = 160.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                Text(
                    text = diagnostics,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        Spacer(Modifier.size(16.dp))
        // weight(1f) gives the message field all the height left over after the other children,
        // and maxLines of Int.MAX_VALUE lets it hold any number of lines.
        OutlinedTextField(
            value = body,
            onValueChange = { body = it },
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .fillMaxHeight(),
            label = { Text("Message") },
            maxLines = Int.MAX_VALUE,
        )

        // Only the title is trimmed; the body and diagnostics are sent exactly as they are.
        Button(
            onClick = {
                suggestionViewModel.sendSuggestion(
                    title = title.text.trim(),
                    body = body.text,
                    diagnostics = diagnostics
                )
            },
            modifier = Modifier.align(Alignment.End),
        ) {
            Text("Send")
        }
    }

    // Show error dialog if sending failed
    if (showErrorDialog) {
        // Dismissing only clears the flag, so the typed title and message stay in place for
        // another attempt.
        InfoDialog(
            infoDialogData = InfoDialogData(
                body = "Failed to send the suggestion. Please try again.",
                title = "Error",
                onDismiss = { showErrorDialog = false }
            )
        )
    }

    // Show success dialog and navigate back when it is dismissed
    if (showSuccessDialog) {
        // Dismissing clears the flag first and then pops back to the previous back stack entry.
        InfoDialog(
            infoDialogData = InfoDialogData(
                body = "Thank you for your suggestion!",
                title = "Success",
                onDismiss = {
                    showSuccessDialog = false
                    navController.popBackStack()
                }
            )
        )
    }
}
