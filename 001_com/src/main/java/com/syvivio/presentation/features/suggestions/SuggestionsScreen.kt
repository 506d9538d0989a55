/*
 * Shows a form for sending a suggestion with a title and a description, passes the text to
 * SuggestionViewModel and reports the result in a dialog. The view model's sendSuggestionState is
 * collected as Compose state, and an effect keyed on it turns each new answer into one of two
 * dialog flags. After a success, dismissing the dialog closes the screen. Any other answer that is
 * not loading shows an error and keeps the typed text.
 */
package com.syvivio.presentation.features.suggestions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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

@Composable
fun SuggestionsScreen(
    navController: NavController,
    suggestionViewModel: SuggestionViewModel = koinViewModel(),
) {
    // Observed as state so the effect below runs again whenever the destination route changes.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val setTopBarActions = LocalTopBarActionsSetter.current

    // Top bar actions are only set on the team resources and management routes
    LaunchedEffect(navBackStackEntry?.destination?.route) {
        if (navBackStackEntry?.destination?.route in listOf("teams/{teamId}/resources", "teams/{teamId}/management")) {
            // An empty block replaces any actions with none; on other routes the setter is not
            // called at all.
            setTopBarActions { }
        }
    }

    // The text survives recomposition through remember and is never cleared after a send.
    var title by remember { mutableStateOf(TextFieldValue()) }
    var body by remember { mutableStateOf(TextFieldValue()) }
    var showErrorDialog by remember { mutableStateOf(false) }
    var showSuccessDialog by remember { mutableStateOf(false) }
    val suggestionState by suggestionViewModel.sendSuggestionState.collectAsState()

    // Keyed on the answer value, so the flags change only when a different answer arrives. Every
    // state other than Success or Loading counts as a failure. Each branch also clears the other
    // flag, so only one dialog shows at a time.
    LaunchedEffect(suggestionState) {
        when (suggestionState) {
            is Answer.Success -> {
                showSuccessDialog = true
                showErrorDialog = false
            }
            is Answer.Loading -> { /* Do nothing, "loading state" */
            }
            else -> {
                showErrorDialog = true
                showSuccessDialog = false
            }
        }
    }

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
            label = { Text("Title") }
        )

        Spacer(modifier = Modifier.size(16.dp))

        // weight(1f) gives the description all the height left after the title, spacer and button,
        // which keeps the button at the bottom.
        OutlinedTextField(
            value = body,
            onValueChange = { body = it },
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .fillMaxHeight(),
            label = { Text("Description") },
            maxLines = Int.MAX_VALUE
        )

        // The title is trimmed before sending, but the body is sent exactly as typed.
        Button(
            onClick = {
                suggestionViewModel.sendSuggestion(title.text.trim(), body.text)
            },
            modifier = Modifier.align(Alignment.End)
        ) {
            Text("Send")
        }
    }

    // Dismissing the error only hides the dialog, so the typed text stays for a retry.
    if (showErrorDialog) {
        val dialogData = InfoDialogData(
            message = "Failed to send the suggestion. Please try again.",
            onDismiss = {
                showErrorDialog = false
            },
            dialogTitle = "Error"
        )
        InfoDialog(dialogData)
    }

    // Dismissing this dialog also pops the back stack, which leaves this screen.
    if (showSuccessDialog) {
        val dialogData = InfoDialogData(
            message = "Thank you for your suggestion!",
            onDismiss = {
                showSuccessDialog = false
                navController.popBackStack()
            },
            dialogTitle = "Success"
        )
        InfoDialog(dialogData)
    }
}
