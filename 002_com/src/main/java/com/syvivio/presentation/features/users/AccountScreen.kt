/*
 * Shows the signed-in user's account and loads it through ProfileViewModel.getMe when the screen
 * first appears. The screen then draws whatever Answer meState holds: a spinner while loading, the
 * account column on success, and an error with a retry button for anything else. Three remembered
 * flags open the nickname, logout and delete dialogs. The buttons only set these flags, and the
 * real work (updateNickName, logout, deleteAccount) runs when the user confirms in a dialog.
 * TeamInvitationsList keeps no state and passes each clicked invitation back to the view model.
 */
package com.syvivio.presentation.features.users

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.syvivio.domain.base.Answer
import com.syvivio.domain.members.TeamMemberInvitation
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.ErrorState
import com.syvivio.presentation.components.FootballLoading
import com.syvivio.presentation.components.NxButton
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.components.TwoOptionDialog
import com.syvivio.presentation.components.TwoOptionDialogData
import com.syvivio.presentation.features.components.playground.EditStringDialog
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/** Me: name, email and subscription, nickname, invitations, and leaving the account. */
@Composable
fun AccountScreen(
    navController: NavController,
    viewModel: ProfileViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject(),
) {
    // Keyed on Unit, so it runs once when the screen enters composition, not on every
    // recomposition. It runs again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) { viewModel.getMe() }
    // Each new Answer emitted by the view model recomposes the when below.
    val meState by viewModel.meState.collectAsState()
    // These use plain remember, not rememberSaveable, so any open dialog closes if the activity is
    // recreated.
    var editNickName by remember { mutableStateOf(false) }
    var confirmLogout by remember { mutableStateOf(false) }
    var confirmDelete by remember { mutableStateOf(false) }

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        // Binding the state to answer lets the Success branch read answer.data through a smart
        // cast. The else branch covers every Answer other than Loading and Success.
        when (val answer = meState) {
            is Answer.Loading -> FootballLoading(Modifier.align(Alignment.Center))
            is Answer.Success -> {
                val me = answer.data
                // widthIn caps the column at 640dp on wide screens, and the parent Box's TopCenter
                // alignment centres it. Because padding comes after verticalScroll, the padding
                // scrolls along with the content.
                Column(
                    Modifier.widthIn(max = 640.dp).fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // weight(1f) gives the name all the width left over, so the edit
                                // icon stays at the right edge even when the name is long.
                                Text(me.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                                IconButton(onClick = { editNickName = true }) { Icon(Icons.Default.Edit, contentDescription = "Change nickname") }
                            }
                            Text(me.email, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            Spacer(Modifier.padding(4.dp))
                            Text(me.subscriptionBannerText, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.secondary)
                        }
                    }
                    Text("Invitations", style = MaterialTheme.typography.titleMedium)
                    Card(Modifier.fillMaxWidth()) {
                        Box(Modifier.padding(16.dp)) {
                            // A null invitation list is drawn the same as an empty one, with the
                            // "No pending invitations." text. The method references receive the
                            // tapped TeamMemberInvitation unchanged.
                            TeamInvitationsList(
                                invitations = me.teamInvitations.orEmpty(),
                                onAccept = viewModel::acceptTeamInvitation,
                                onDecline = viewModel::cancelTeamInvitation,
                            )
                        }
                    }
                    Card(Modifier.fillMaxWidth()) {
                        // Both rows navigate through appViewModel rather than through
                        // navController.
                        LinkRow("Notifications") { appViewModel.navigateToNotifications() }
                        HorizontalDivider()
                        LinkRow("Send a suggestion") { appViewModel.navigateToSuggestions() }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // The button only raises the flag; logging out waits for the confirmation
                        // dialog further down.
                        SecondaryButton("Log out", { confirmLogout = true })
                        NxButton(onClick = { confirmDelete = true }) {
                            Text("Delete account", color = MaterialTheme.colorScheme.error)
                        }
                    }
                }
                // The dialog is shown only inside the Success branch, which is where me.name is
                // available as its starting text. If the state leaves Success while the flag is
                // true, the dialog disappears and comes back once Success returns.
                if (editNickName) {
                    // The save callback closes the dialog right after calling updateNickName,
                    // without waiting for its result.
                    EditStringDialog("Change nickname", "Nickname", me.name, { editNickName = false }, { name ->
                        viewModel.updateNickName(name)
                        editNickName = false
                    })
                }
            }
            else -> ErrorState("Could not load your account.", onRetry = { viewModel.getMe() }, modifier = Modifier.align(Alignment.Center))
        }
    }

    // Both confirmation dialogs sit outside the when, so they can show whatever state meState is
    // in. Each confirm action clears its flag first and then calls appViewModel.
    if (confirmLogout) {
        TwoOptionDialog(TwoOptionDialogData(
            title = "Log out?",
            body = "You can sign in again at any time.",
            onDismiss = { confirmLogout = false },
            confirmButton = TwoOptionDialogData.ButtonData("Log out") { confirmLogout = false; appViewModel.logout() },
            cancelButton = TwoOptionDialogData.ButtonData("Cancel") { confirmLogout = false },
        ))
    }
    if (confirmDelete) {
        TwoOptionDialog(TwoOptionDialogData(
            title = "Delete your account?",
            body = "Your account is removed and you are signed out. This cannot be undone.",
            onDismiss = { confirmDelete = false },
            confirmButton = TwoOptionDialogData.ButtonData("Delete account") { confirmDelete = false; appViewModel.deleteAccount() },
            cancelButton = TwoOptionDialogData.ButtonData("Cancel") { confirmDelete = false },
        ))
    }
}

/**
 * clickable comes before padding, so the padded area also responds to taps.
 */
@Composable
private fun LinkRow(text: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text, modifier = Modifier.weight(1f))
        // The chevron is decorative because the Text already labels the row, so it has no content
        // description.
        Icon(Icons.Default.ChevronRight, contentDescription = null)
    }
}

/** The user's pending team invitations, each with accept and decline. */
@Composable
fun TeamInvitationsList(
    invitations: List<TeamMemberInvitation>,
    onAccept: (TeamMemberInvitation) -> Unit,
    onDecline: (TeamMemberInvitation) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // With an empty list only this text is drawn, because the forEach below then adds no rows.
        if (invitations.isEmpty()) Text("No pending invitations.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        invitations.forEach { invitation ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(invitation.teamName, modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                // Each row's callbacks capture that row's invitation, so tapping Decline or Accept
                // reports the matching entry.
                SecondaryButton("Decline", { onDecline(invitation) })
                PrimaryButton("Accept", { onAccept(invitation) })
            }
        }
    }
}
