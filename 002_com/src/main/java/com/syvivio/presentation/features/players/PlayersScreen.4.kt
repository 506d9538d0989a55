/*
 * Builds the content of a team member's options sheet, plus a helper for cancelling an invitation.
 * Most entries do not act directly: they close the sheet by clearing showOptionsDialog and set
 * shared MutableState values (pending role, remove-confirm flag, transfer-confirm flag) that the
 * caller watches to open follow-up dialogs. Only leaving the team calls a callback directly.
 */
package com.syvivio.presentation.features.players

import androidx.compose.foundation.clickable
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.syvivio.domain.members.TeamMember
import com.syvivio.domain.members.TeamMemberInvitation
import com.syvivio.domain.members.TeamMemberRole

// Entries of a member's options sheet: role changes, removal and ownership transfer for
// admins looking at someone else, or leaving the team when looking at oneself.
@Composable
private fun MemberOptionsSheet(
    member: TeamMember,
    isMe: Boolean,
    meIsOwner: Boolean,
    hasAdminPermission: Boolean,
    showOptionsDialog: MutableState<Boolean>,
    pendingRoleChange: MutableState<TeamMemberRole>,
    showRemoveMemberConfirmDialog: MutableState<Boolean>,
    showTransferOwnershipConfirmDialog: MutableState<Boolean>,
    onLeaveTeam: () -> Unit
) {
    // A non-admin looking at another member gets no entries. An admin looking at their own row
    // falls through to the leave entry only.
    if (hasAdminPermission && !isMe) {
        if (member.role != TeamMemberRole.Owner) {
            // Each role from assignableRoles for the member's current role gets one entry. An
            // Owner row gets neither role nor removal entries.
            assignableRoles(member.role).forEach { role ->
                ListItem(
                    modifier = Modifier.clickable {
                        showOptionsDialog.value = false
                        // This only records the chosen role, so the change itself waits for
                        // whatever observes pendingRoleChange.
                        pendingRoleChange.value = role
                    },
                    headlineContent = {
                        Text(text = makeRoleLabel(role))
                    }
                )
            }
        }
        if (member.role != TeamMemberRole.Owner) {
            ListItem(
                modifier = Modifier.clickable {
                    showOptionsDialog.value = false
                    showRemoveMemberConfirmDialog.value = true
                },
                headlineContent = {
                    Text(
                        text = R.string.exclude_from_the_group.resolveString(),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            )
        }
        // This depends only on meIsOwner, not on the target's role.
        if (meIsOwner) {
            ListItem(
                modifier = Modifier.clickable {
                    showOptionsDialog.value = false
                    showTransferOwnershipConfirmDialog.value = true
                },
                headlineContent = {
                    Text(
                        text = R.string.give_the_ownership.resolveString(),
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
            )
        }
    } else if (isMe) {
        ListItem(
            modifier = Modifier.clickable {
                // The leave callback runs before the sheet is closed, within the same click.
                onLeaveTeam()
                showOptionsDialog.value = false
            },
            headlineContent = {
                Text(
                    text = R.string.go_out_of_the_team.resolveString(),
                    color = MaterialTheme.colorScheme.error,
                )
            }
        )
    }
}

private fun ignoreInvitation(invitation: TeamMemberInvitation) {}

private fun cancelInvitation(
    onCancel: (TeamMemberInvitation) -> Unit,
    invitation: TeamMemberInvitation,
    showCancelConfirmDialog: MutableState<Boolean>,
) {
    // The confirm dialog is cleared before onCancel runs, so it stays closed even if onCancel
    // throws.
    showCancelConfirmDialog.value = false
    onCancel(invitation)
}
