/*
 * Shows a paywall dialog with several screens: a menu, a list of possible new owners, and
 * confirmations for deleting the team, removing the rest of the squad or leaving it. The current
 * screen is kept in local Compose state and goes back to the menu whenever data.message changes.
 * Every screen reads the same PaywallDialogData. Its working flag turns off the buttons and its
 * error text is shown through RescueError. The list of new owners is loaded only when the user
 * moves from the menu to that screen.
 */
package com.syvivio.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.syvivio.domain.base.Answer
import com.syvivio.domain.members.TeamMember

@Composable
fun PaywallDialog(data: PaywallDialogData) {
    // Restart from the menu for every new message.
    var step by remember(data.message) { mutableStateOf(Step.Menu) }

    when (step) {
        // onLoadCandidates is called before the step changes, so loading starts on the same click
        // that opens the heir list. The other exits only switch the screen.
        Step.Menu -> MenuDialog(data) { next ->
            if (next == Step.Heirs) data.onLoadCandidates()
            step = next
        }

        Step.Heirs -> HeirDialog(data) { step = Step.Menu }

        // onConfirm is the data callback itself. Confirming does not change the step, so this
        // screen stays open until the caller changes the message or closes the dialog. Cancel goes
        // back to the menu.
        Step.ConfirmDelete -> ConfirmDialog(
            data = data,
            title = "Delete this team?",
            body = "Everything in it goes with it — plays, playbooks, formations and the squad. This cannot be undone.",
            confirm = "Delete team",
            onConfirm = data.onDelete,
        ) { step = Step.Menu }

        Step.ConfirmClear -> ConfirmDialog(
            data = data,
            title = "Remove everyone else?",
            body = "Everyone but you is removed from this team. They keep their accounts and can be invited back once you are running a squad again.",
            confirm = "Remove everyone",
            onConfirm = data.onClearSquad,
        ) { step = Step.Menu }

        Step.ConfirmLeave -> ConfirmDialog(
            data = data,
            title = "Leave this team?",
            body = "You lose access to it until someone invites you back.",
            confirm = "Leave team",
            onConfirm = data.onLeave,
        ) { step = Step.Menu }
    }
}

/**
 * Menu is the starting step. Heirs and the three Confirm steps can each only be reached from the
 * menu.
 */
private enum class Step {
    Menu,
    Heirs,
    ConfirmDelete,
    ConfirmClear,
    ConfirmLeave,
}

@Composable
private fun MenuDialog(data: PaywallDialogData, onStep: (Step) -> Unit) {
    val exits = data.exits
    NxAlertDialog(
        onDismissRequest = data.onDismiss,
        title = data.title ?: if (data.canSubscribe) "Subscription needed" else "Team unavailable",
        content = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(data.message, style = MaterialTheme.typography.bodyMedium)
                RescueError(data.error)
                if (data.canSubscribe) {
                    PrimaryButton(
                        text = "See plans",
                        onClick = data.onSubscribe,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !data.working,
                    )
                }
                // Each exit button appears only if its flag in data.exits is set, and they always
                // appear in this order. With no flags set and no subscription, the menu shows only
                // the message and the acknowledgement button.
                if (exits.canHandOver) {
                    ExitButton("Hand the team over", data.working) { onStep(Step.Heirs) }
                }
                if (exits.canClearSquad) {
                    ExitButton("Remove everyone else", data.working) { onStep(Step.ConfirmClear) }
                }
                if (exits.canDelete) {
                    ExitButton("Delete the team", data.working) { onStep(Step.ConfirmDelete) }
                }
                if (exits.canLeave) {
                    ExitButton("Leave the team", data.working) { onStep(Step.ConfirmLeave) }
                }
            }
        },
        confirmButton = {
            // With nothing to subscribe to and no way out, the only answer is an acknowledgement.
            SecondaryButton(
                text = if (data.canSubscribe || !data.exits.isEmpty) "Not now" else "OK",
                onClick = data.onDismiss,
                enabled = !data.working,
            )
        },
    )
}

@Composable
private fun HeirDialog(data: PaywallDialogData, onBack: () -> Unit) {
    // Tapping outside or pressing back calls data.onDismiss, which closes the whole flow instead
    // of going back to the menu.
    NxAlertDialog(
        onDismissRequest = data.onDismiss,
        title = "Who takes it over?",
        content = {
            Column(
                modifier = Modifier
                    .heightIn(max = 260.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    "The new owner needs an active General Manager subscription.",
                    style = MaterialTheme.typography.bodyMedium,
                )
                RescueError(data.error)
                // A null value is shown as loading, the same as Answer.Loading, because it can be
                // read before onLoadCandidates has produced anything. Any other Answer case shows
                // the failure text.
                when (val options = data.candidates) {
                    is Answer.Success -> {
                        if (options.data.isEmpty()) {
                            Text(
                                "There is no one else in this team to hand it to.",
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        } else {
                            // Picking a member calls onHandOver straight away, with no
                            // confirmation step in between.
                            options.data.forEach { member ->
                                ExitButton(heirLabel(member), data.working) { data.onHandOver(member) }
                            }
                        }
                    }

                    is Answer.Loading, null ->
                        Text("Loading the squad…", style = MaterialTheme.typography.bodyMedium)

                    else ->
                        Text(
                            "We couldn't load the squad. Please try again.",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                }
            }
        },
        confirmButton = {
            SecondaryButton(text = "Back", onClick = onBack, enabled = !data.working)
        },
    )
}

/**
 * The three destructive steps share this dialog. It is the only one with a separate dismiss
 * button, and that button goes back to the menu instead of calling data.onDismiss.
 */
@Composable
private fun ConfirmDialog(
    data: PaywallDialogData,
    title: String,
    body: String,
    confirm: String,
    onConfirm: () -> Unit,
    onBack: () -> Unit,
) {
    NxAlertDialog(
        onDismissRequest = data.onDismiss,
        title = title,
        content = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(body, style = MaterialTheme.typography.bodyMedium)
                RescueError(data.error)
            }
        },
        confirmButton = {
            PrimaryButton(text = confirm, onClick = onConfirm, enabled = !data.working)
        },
        dismissButton = {
            SecondaryButton(text = "Cancel", onClick = onBack, enabled = !data.working)
        },
    )
}

@Composable
private fun ExitButton(text: String, working: Boolean, onClick: () -> Unit) {
    // The button fills the width so that stacked exits line up. It is disabled while an operation
    // is running, to stop repeated taps.
    SecondaryButton(
        text = text,
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        enabled = !working,
    )
}

@Composable
private fun RescueError(error: String?) {
    // With no error, nothing is drawn and no space is reserved.
    if (error == null) return
    Text(
        text = error,
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.colorScheme.error,
    )
}

private fun heirLabel(member: TeamMember): String {
    // A blank name falls back to the email. If the name then equals the email, the email is shown
    // once. Otherwise the name is followed by the email, so "Sam" gives "Sam — " and then the
    // address.
    val name = member.user.name.ifBlank { member.user.email }
    return if (name == member.user.email) name else "$name — ${member.user.email}"
}
