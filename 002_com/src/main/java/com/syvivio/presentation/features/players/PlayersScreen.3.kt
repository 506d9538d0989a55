/*
 * Renders a team's pending invitations and members, and offers actions on them that depend on the
 * viewer's role. PlayersScreen loads the team and the current user from PlayersViewModel, filters
 * both lists by the search query and passes them to ShowMembers. ShowMembers lists the invitation
 * rows first, then one MemberListItem per member. Each MemberListItem keeps its own dialog state
 * and calls its callback only after the user confirms, except for leaving the team. When the view
 * model reports that the user left, the screen pops itself off the back stack, and AppViewModel's
 * info dialog is drawn over everything.
 */
package com.syvivio.presentation.features.players

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.syvivio.R
import com.syvivio.domain.Team
import com.syvivio.domain.User
import com.syvivio.domain.members.TeamMember
import com.syvivio.domain.members.TeamMemberInvitation
import com.syvivio.domain.members.TeamMemberRole
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.InfoDialog

/**
 * Nothing below the invite button is shown until both the team and the current user have loaded.
 * Every member action is forwarded unchanged to PlayersViewModel.
 */
@Composable
fun PlayersScreen(
    navController: NavController,
    modifier: Modifier = Modifier,
    viewModel: PlayersViewModel = hiltViewModel(),
    appViewModel: AppViewModel = hiltViewModel()
) {
    // Used only as the key of the loading effect, so a new back stack entry restarts the load.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val exitTeamState by viewModel.exitTeamState.collectAsState()
    val infoDialogData by appViewModel.infoDialogData.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()
    // Both start as null and stay so until the effect assigns them. While the team is null,
    // canManageMembers is false and no button or list is shown.
    var loadedTeam by remember { mutableStateOf<Team?>(null) }
    var loadedMe by remember { mutableStateOf<User?>(null) }
    val invitePlayerDialog = remember { mutableStateOf(false) }

    // Reload the team and the current user whenever this destination becomes current again.
    LaunchedEffect(navBackStackEntry) {
        // The two loads run one after the other, so the user is only requested once loadTeam has
        // returned.
        loadedTeam = viewModel.loadTeam()
        loadedMe = viewModel.loadMe()
    }

    // Keyed on the flag's value, so this runs on each change. Only a true value pops the screen,
    // and the initial false does nothing.
    LaunchedEffect(exitTeamState) {
        if (exitTeamState) {
            navController.popBackStack()
        }
    }

    // Copies into plain locals so the null checks below can smart-cast. Delegated `by` properties
    // cannot be smart-cast.
    val team = loadedTeam
    val me = loadedMe
    // With a null team both comparisons are against null, so the result is false rather than an
    // error.
    val canManageMembers = team?.myRole == TeamMemberRole.Owner ||
        team?.myRole == TeamMemberRole.Admin
    val isOwner = team?.myRole == TeamMemberRole.Owner

    Column(modifier = modifier.fillMaxSize().padding(horizontal = 24.dp)) {
        if (canManageMembers) {
            Button(
                onClick = { invitePlayerDialog.value = true },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(text = stringResource(R.string.invite_player))
            }
        }
        if (team != null && me != null) {
            if (searchQuery.isBlank()) {
                ShowMembers(
                    members = team.members,
                    me = me,
                    invitations = team.invitations,
                    hasAdminPermission = canManageMembers,
                    meIsOwner = isOwner,
                    onCancelInvitation = { viewModel.cancelInvitation(it) },
                    onUpdateMemberRole = { viewModel.updateMemberRole(it) },
                    onRemoveMember = { viewModel.removeMember(it) },
                    onLeaveTeam = { viewModel.exitTeam() },
                    onTransferOwnership = { viewModel.transferTeamOwnership(it) }
                )
            } else {
                ShowMembers(
                    members = team.members.filter { member ->
                        member.displayName.contains(searchQuery, ignoreCase = true)
                    },
                    me = me,
                    invitations = team.invitations.filter { invitation ->
                        invitation.email.contains(searchQuery, ignoreCase = true)
                    },
                    hasAdminPermission = canManageMembers,
                    meIsOwner = isOwner,
                    onCancelInvitation = { viewModel.cancelInvitation(it) },
                    onUpdateMemberRole = { viewModel.updateMemberRole(it) },
                    onRemoveMember = { viewModel.removeMember(it) },
                    onLeaveTeam = { viewModel.exitTeam() },
                    onTransferOwnership = { viewModel.transferTeamOwnership(it) }
                )
            }
        }
    }

    // The dialog is closed before invitePlayer is called, so it does not wait for the result.
    if (invitePlayerDialog.value) {
        InvitePlayerDialog(
            onInvite = { email ->
                invitePlayerDialog.value = false
                viewModel.invitePlayer(email)
            },
            onDismiss = { invitePlayerDialog.value = false }
        )
    }

    // Shown whenever AppViewModel holds data, independent of the team load.
    infoDialogData?.let { data ->
        InfoDialog(data = data)
    }
}

/**
 * Draws the invitations first, then the members, in list order. The callbacks default to no-ops,
 * so callers without permissions can omit them.
 */
@Composable
fun ShowMembers(
    members: List<TeamMember>,
    me: User,
    invitations: List<TeamMemberInvitation>,
    hasAdminPermission: Boolean,
    meIsOwner: Boolean,
    onCancelInvitation: (TeamMemberInvitation) -> Unit = {},
    onUpdateMemberRole: (TeamMember) -> Unit = {},
    onRemoveMember: (TeamMember) -> Unit = {},
    onLeaveTeam: () -> Unit = {},
    onTransferOwnership: (TeamMember) -> Unit = {}
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        invitations.forEach { invitation ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(text = invitation.email, modifier = Modifier.weight(1f))
                // Only owners and admins, as decided by the caller, get the cancel button. Others
                // see the email alone.
                if (hasAdminPermission) {
                    TextButton(onClick = { onCancelInvitation(invitation) }) {
                        Text(text = stringResource(android.R.string.cancel))
                    }
                }
            }
        }
        members.forEach { member ->
            MemberListItem(
                member = member,
                me = me,
                hasAdminPermission = hasAdminPermission,
                meIsOwner = meIsOwner,
                onUpdateMemberRole = onUpdateMemberRole,
                onRemoveMember = onRemoveMember,
                onLeaveTeam = onLeaveTeam,
                onTransferOwnership = onTransferOwnership
            )
        }
    }
}

/**
 * Chooses the row's buttons from three facts: the viewer's admin permission, whether the viewer is
 * the owner, and whether the row is the viewer. For example, an owner viewing an admin sees edit,
 * delete and star. An admin viewing the owner sees none. An admin viewing their own row sees only
 * leave.
 */
@Composable
fun MemberListItem(
    member: TeamMember,
    me: User,
    hasAdminPermission: Boolean,
    meIsOwner: Boolean,
    onUpdateMemberRole: (TeamMember) -> Unit = {},
    onRemoveMember: (TeamMember) -> Unit = {},
    onLeaveTeam: () -> Unit = {},
    onTransferOwnership: (TeamMember) -> Unit = {}
) {
    // The state belongs to this row, so an open dialog refers only to this member.
    var showTransferOwnershipConfirmDialog by remember { mutableStateOf(false) }
    var showRemoveMemberConfirmDialog by remember { mutableStateOf(false) }
    // Does double duty: non-null both opens the dialog and carries the role that will be applied.
    var pendingRoleChange by remember { mutableStateOf<TeamMemberRole?>(null) }
    val isMe = member.userId == me.id
    // The owner's row is never editable, even by another admin. No one can edit or remove
    // themselves here.
    val canEditMember = hasAdminPermission && !isMe && member.role != TeamMemberRole.Owner

    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(text = member.displayName, modifier = Modifier.weight(1f))
        Text(text = member.role.name)
        if (canEditMember) {
            // Toggles between the admin and the plain member role; the change waits for confirmation.
            IconButton(onClick = {
                pendingRoleChange = if (member.role == TeamMemberRole.Admin) {
                    TeamMemberRole.Member
                } else {
                    TeamMemberRole.Admin
                }
            }) {
                Icon(imageVector = Icons.Default.Edit, contentDescription = null)
            }
            IconButton(onClick = { showRemoveMemberConfirmDialog = true }) {
                Icon(imageVector = Icons.Default.Delete, contentDescription = null)
            }
        }
        // Only the owner may hand ownership to another member, whatever that member's role.
        if (meIsOwner && !isMe) {
            IconButton(onClick = { showTransferOwnershipConfirmDialog = true }) {
                Icon(imageVector = Icons.Default.Star, contentDescription = null)
            }
        }
        // The owner gets no leave button. Anyone else can leave from their own row.
        if (isMe && !meIsOwner) {
            // Leaving is not confirmed here and calls the callback directly.
            IconButton(onClick = onLeaveTeam) {
                Icon(imageVector = Icons.Default.ExitToApp, contentDescription = null)
            }
        }
    }

    // The dialog shows the member's name and the target role's name.
    pendingRoleChange?.let { role ->
        AlertDialog(
            onDismissRequest = { pendingRoleChange = null },
            title = { Text(text = member.displayName) },
            text = { Text(text = role.name) },
            confirmButton = {
                TextButton(onClick = {
                    pendingRoleChange = null
                    onUpdateMemberRole(member.copy(role = role))
                }) {
                    Text(text = stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingRoleChange = null }) {
                    Text(text = stringResource(android.R.string.cancel))
                }
            }
        )
    }

    if (showTransferOwnershipConfirmDialog) {
        // Shows only the member's name as the title. Confirming closes the dialog and then calls
        // onTransferOwnership with the unchanged member.
        AlertDialog(
            onDismissRequest = { showTransferOwnershipConfirmDialog = false },
            title = { Text(text = member.displayName) },
            confirmButton = {
                TextButton(onClick = {
                    showTransferOwnershipConfirmDialog = false
                    onTransferOwnership(member)
                }) {
                    Text(text = stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { showTransferOwnershipConfirmDialog = false }) {
                    Text(text = stringResource(android.R.string.cancel))
                }
            }
        )
    }

    if (showRemoveMemberConfirmDialog) {
        // Same pattern as the transfer dialog. Confirming closes it and calls onRemoveMember, and
        // dismissing or cancelling only closes it.
        AlertDialog(
            onDismissRequest = { showRemoveMemberConfirmDialog = false },
            title = { Text(text = member.displayName) },
            confirmButton = {
                TextButton(onClick = {
                    showRemoveMemberConfirmDialog = false
                    onRemoveMember(member)
                }) {
                    Text(text = stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { showRemoveMemberConfirmDialog = false }) {
                    Text(text = stringResource(android.R.string.cancel))
                }
            }
        )
    }
}
