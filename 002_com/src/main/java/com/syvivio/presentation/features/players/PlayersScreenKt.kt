/*
 * Draws team roster rows in Compose: one row for a team member and one for a pending invitation.
 * Each row keeps its own remembered UI flags, and most actions take two steps: a tap sets a flag,
 * the flag shows a TwoOptionDialog, and only that dialog's confirm button calls the caller's
 * lambda before clearing the flag. In MemberListItem, the options bottom sheet is where actions
 * start. Each sheet item first closes the sheet, then sets a pending role or a confirmation flag,
 * so the sheet and the dialogs run on separate state. The member's role picks the colors and
 * label, while the viewer's identity and permission flags decide which items the sheet offers.
 */
package com.syvivio.presentation.features.players

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.domain.User
import com.syvivio.domain.members.TeamMember
import com.syvivio.domain.members.TeamMemberInvitation
import com.syvivio.domain.members.TeamMemberRole
import com.syvivio.domain.members.canViewMemberEmail
import com.syvivio.presentation.components.TwoOptionDialog
import com.syvivio.presentation.components.TwoOptionDialogData
import com.syvivio.presentation.theme.nxAmber
import com.syvivio.presentation.theme.nxBlue
import com.syvivio.presentation.theme.nxGreen
import com.syvivio.presentation.theme.nxTextDim

/*
 * One team member row: avatar with initials, name and role badge, an options
 * sheet, and the role, transfer and remove confirmation dialogs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MemberListItem(
    member: TeamMember,
    me: User?,
    hasAdminPermission: Boolean,
    meIsOwner: Boolean,
    onUpdateMemberRole: (TeamMember) -> Unit = {},
    onRemoveMember: (TeamMember) -> Unit = {},
    onLeaveTeam: () -> Unit = {},
    onTransferOwnership: (TeamMember) -> Unit = {},
) {
    // These three flags are remembered per row and start false, so each row opens and closes its
    // own sheet and dialogs without touching other rows.
    val showOptionsDialog = remember { mutableStateOf(false) }
    val showTransferOwnershipConfirmDialog = remember { mutableStateOf(false) }
    val showRemoveMemberConfirmDialog = remember { mutableStateOf(false) }

    // Null means no role-change dialog is shown. A non-null value is the role waiting for
    // confirmation and also picks the dialog's title and body text.
    val pendingRoleChange = remember { mutableStateOf<TeamMemberRole?>(null) }

    // theme tokens
    val secondary = MaterialTheme.colorScheme.secondary
    val outline = MaterialTheme.colorScheme.outline
    val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
    val onBackground = MaterialTheme.colorScheme.onBackground
    val roleAmber = nxAmber
    val roleGreen = nxGreen
    val roleNeutral = nxTextDim // neutral

    // Owner gets amber, Coach and Admin share green, and every other role falls to the neutral
    // tint. The same background and border are reused for the role pill below, so the avatar and
    // pill always match.
    val avatarBg =
        when (member.role) {
            TeamMemberRole.Owner -> roleAmber.copy(alpha = 0.14f)
            TeamMemberRole.Coach, TeamMemberRole.Admin -> roleGreen.copy(alpha = 0.14f)
            else -> roleNeutral.copy(alpha = 0.08f)
        }
    val avatarBorder =
        when (member.role) {
            TeamMemberRole.Owner -> roleAmber.copy(alpha = 0.32f)
            TeamMemberRole.Coach, TeamMemberRole.Admin -> roleGreen.copy(alpha = 0.32f)
            else -> outline
        }
    val avatarInk =
        when (member.role) {
            TeamMemberRole.Owner -> roleAmber
            TeamMemberRole.Coach, TeamMemberRole.Admin -> roleGreen
            else -> roleNeutral
        }
    // Any role other than Owner, Coach or Admin is labelled "Player", so the pill never shows a
    // role name this function does not list.
    val roleLabel =
        when (member.role) {
            TeamMemberRole.Owner -> "Owner"
            TeamMemberRole.Coach -> "Coach"
            TeamMemberRole.Admin -> "Admin"
            else -> "Player"
        }

    // Takes the first letter of each space-separated word, uppercased, and keeps at most two. For
    // example, "ana maria lopez" becomes "AM". Empty pieces from double spaces give null and are
    // dropped, so a blank name yields an empty string.
    val initials = member.user.name.split(' ').mapNotNull { it.firstOrNull()?.uppercaseChar() }.take(2).joinToString("")
    // Identity is decided by email equality. When me is null, me?.email is null and cannot equal a
    // String email, so isMe is false.
    val isMe = member.user.email == me?.email
    // This reduces to hasAdminPermission || isMe. A viewer without admin permission gets the
    // options icon only on their own row.
    val canInteract = (hasAdminPermission && !isMe) || isMe
    // Whether the email line is drawn depends only on the viewer's admin permission and isMe,
    // through canViewMemberEmail.
    val showEmail = canViewMemberEmail(hasAdminPermission, isMe)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(11.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Avatar
        Box(
            modifier = Modifier
                .size(38.dp)
                .clip(CircleShape)
                .background(avatarBg)
                .border(1.dp, avatarBorder, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(text = initials, color = avatarInk, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }

        Spacer(modifier = Modifier.width(12.dp))

        // Name + email
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Text(text = member.user.name, color = onBackground, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                // Appends a marker after the name only on the viewer's own row.
                if (isMe) {
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(text = "· YOU", color = secondary, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                }
            }
            if (showEmail) {
                Text(text = member.user.email, color = onSurfaceVariant, fontSize = 10.sp)
            }
        }

        Spacer(modifier = Modifier.width(8.dp))

        // Role pill
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(6.dp))
                .background(avatarBg)
                .border(1.dp, avatarBorder, RoundedCornerShape(6.dp))
                .padding(horizontal = 8.dp, vertical = 3.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The pill text is uppercased, so "Coach" is drawn as "COACH".
            Text(text = roleLabel.uppercase(), color = avatarInk, fontSize = 9.sp, fontWeight = FontWeight.Bold)
        }

        // The options icon, and so the whole options sheet, can only be reached when canInteract
        // is true.
        if (canInteract) {
            Spacer(modifier = Modifier.width(8.dp))
            // A dedicated interaction source combined with indication = null makes the icon
            // clickable with no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            // The lambda is remembered without keys. It only writes the remembered state object,
            // so one instance can be reused across recompositions.
            val onClick = remember { { showOptionsDialog.value = true } }
            Icon(
                imageVector = Icons.Default.MoreVert,
                contentDescription = "Options",
                modifier = Modifier
                    .size(18.dp)
                    .clickable(interactionSource = interactionSource, indication = null, onClick = onClick),
                tint = onSurfaceVariant,
            )
        } else {
            // With no options icon, the row ends with a fixed 22dp gap after the role pill.
            Spacer(modifier = Modifier.width(8.dp + 14.dp))
        }
    }

    // The dialog shows only while a role is pending. Confirm sends a copy of the member with the
    // new role, then clears it. Cancel and dismiss clear it without calling back.
    pendingRoleChange.value?.let { role ->
        TwoOptionDialog(
            data = TwoOptionDialogData(
                title = makeRoleLabel(role),
                body = roleChangeBody(member.user.name, role),
                onDismiss = { pendingRoleChange.value = null },
                confirmButton = TwoOptionDialogData.ButtonData(
                    text = "Confirm",
                    onClick = { onUpdateMemberRole(member.copy(role = role)); pendingRoleChange.value = null },
                ),
                cancelButton = TwoOptionDialogData.ButtonData(
                    text = "Cancel",
                    onClick = { pendingRoleChange.value = null },
                ),
            ),
        )
    }

    // Shown after the sheet's transfer item is tapped. Only the Transfer button calls
    // onTransferOwnership, and every exit lowers the flag.
    if (showTransferOwnershipConfirmDialog.value) {
        TwoOptionDialog(
            data = TwoOptionDialogData(
                title = "Transfer Ownership",
                body = "Are you sure you want to transfer ownership to ${member.user.name}?",
                onDismiss = { showTransferOwnershipConfirmDialog.value = false },
                confirmButton = TwoOptionDialogData.ButtonData(
                    text = "Transfer",
                    onClick = { onTransferOwnership(member); showTransferOwnershipConfirmDialog.value = false },
                ),
                cancelButton = TwoOptionDialogData.ButtonData(
                    text = "Cancel",
                    onClick = { showTransferOwnershipConfirmDialog.value = false },
                ),
            ),
        )
    }

    // Opened from the sheet's last item on another member's row. Only the Remove button calls
    // onRemoveMember.
    if (showRemoveMemberConfirmDialog.value) {
        TwoOptionDialog(
            data = TwoOptionDialogData(
                title = "Remove Member",
                body = "Are you sure you want to remove ${member.user.name} from the team?",
                onDismiss = { showRemoveMemberConfirmDialog.value = false },
                confirmButton = TwoOptionDialogData.ButtonData(
                    text = "Remove",
                    onClick = { onRemoveMember(member); showRemoveMemberConfirmDialog.value = false },
                ),
                cancelButton = TwoOptionDialogData.ButtonData(
                    text = "Cancel",
                    onClick = { showRemoveMemberConfirmDialog.value = false },
                ),
            ),
        )
    }

    //options bottom modal sheet
    if (showOptionsDialog.value) {
        // Dismissing the sheet, for example by tapping outside it, lowers the same flag the icon
        // raised.
        ModalBottomSheet(
            onDismissRequest = { showOptionsDialog.value = false },
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ) {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth(),
                horizontalAlignment = Alignment.Start,
            ) {
                // Because the sheet opens only when canInteract is true, the else branch is
                // reached only on another member's row with hasAdminPermission true.
                if (isMe) {
                    //LEAVE TEAM
                    Row(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // The sheet is closed before onLeaveTeam runs. Leaving asks
                                    // for no confirmation here, unlike the other actions.
                                    showOptionsDialog.value = false
                                    onLeaveTeam()
                                }
                                .padding(vertical = 16.dp, horizontal = 16.dp),
                    ) {
                        Text(
                            text = "Leave Team",
                            color = MaterialTheme.colorScheme.onSurface,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                } else {
                    //promote to coach/admin
                    if (member.role != TeamMemberRole.Admin) {
                        //promote to coach
                        Row(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Sets the pending role and closes the sheet in the same
                                        // click, so the role dialog replaces the sheet on the next
                                        // recomposition.
                                        pendingRoleChange.value = TeamMemberRole.Coach
                                        showOptionsDialog.value = false
                                    }.padding(vertical = 16.dp, horizontal = 16.dp),
                        ) {
                            // The promote items are hidden only when the member is already Admin,
                            // so they are still offered for Coach and Owner rows.
                            Text(
                                text = "Promote to Coach",
                                color = MaterialTheme.colorScheme.onSurface,
                                fontWeight = FontWeight.Medium,
                            )
                        }

                        //promote to admin
                        Row(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .clickable { pendingRoleChange.value = TeamMemberRole.Admin; showOptionsDialog.value = false }
                                    .padding(vertical = 16.dp, horizontal = 16.dp),
                        ) {
                            // Picking Admin works the same way as Coach: nothing changes until the
                            // role dialog is confirmed.
                            Text(
                                text = "Promote to Admin",
                                color = MaterialTheme.colorScheme.onSurface,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }

                    // Revoking is offered for every role except Player. Confirming it sends the
                    // member back with the Player role.
                    if (member.role != TeamMemberRole.Player) {
                        //revoke permissions
                        Row(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Revoking uses the same pending-role dialog as promotion,
                                        // just with Player as the target.
                                        pendingRoleChange.value = TeamMemberRole.Player
                                        showOptionsDialog.value = false
                                    }.padding(
                                        vertical = 16.dp,
                                        horizontal = 16.dp,
                                    ),
                        ) {
                            Text(
                                text = "Revoke Permissions",
                                color = MaterialTheme.colorScheme.onSurface,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    }
                }

                // Transfer requires the viewer to be owner and the row to be someone else. This
                // test is separate from the isMe branch above, so it applies on top of the role
                // items.
                if (meIsOwner && !isMe) {
                    // transfer ownership
                    Row(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Raises the transfer confirmation and closes the sheet.
                                    // onTransferOwnership is not called until the dialog is
                                    // confirmed.
                                    showTransferOwnershipConfirmDialog.value = true
                                    showOptionsDialog.value = false
                                }.padding(vertical = 16.dp, horizontal = 16.dp),
                    ) {
                        Text(
                            text = "Transfer Ownership",
                            color = MaterialTheme.colorScheme.onSurface,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }

                //cancel for me, remove from team for others
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .clickable {
                                // On the viewer's own row, this item only closes the sheet. On
                                // other rows, it also opens the remove confirmation.
                                if (!isMe) {
                                    showRemoveMemberConfirmDialog.value = true
                                }
                                showOptionsDialog.value = false
                            }.padding(vertical = 16.dp, horizontal = 16.dp),
                ) {
                    // The label and color switch on isMe in step with the click handler above.
                    Text(
                        text = if (isMe) "Cancel" else "Remove from Team",
                        color = if (isMe) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.tertiary,
                        fontWeight = FontWeight.Medium,
                    )
                }

                // if this is me, and I am a player, show a notice that roles can't be edited
                if (isMe && member.role == TeamMemberRole.Player) {
                    // This notice appears on the viewer's own row when their role is Player, under
                    // the Leave and Cancel items.
                    Text(
                        text = "Only admin and owner can make edits.",
                        color = MaterialTheme.colorScheme.tertiary,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}

// Draws one pending team member invitation: its email, a status line, and a cancel
// control that opens a confirmation dialog.
@Composable
internal fun MemberInvitationListItem(
    invitation: TeamMemberInvitation,
    onCancel: (TeamMemberInvitation) -> Unit = {},
) {
    // The flag is keyed on invitationId. If this slot later shows a different invitation, the
    // remembered state resets to false instead of carrying an open dialog over.
    var showCancelConfirmDialog by remember(invitation.invitationId) { mutableStateOf(false) }
    val error = MaterialTheme.colorScheme.error
    val onBackground = MaterialTheme.colorScheme.onBackground
    val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A fixed blue bell badge marks the row as an invitation, whatever its content.
        Box(
            modifier = Modifier
                .size(30.dp)
                .clip(CircleShape)
                .background(nxBlue.copy(alpha = 0.14f))
                .border(1.dp, nxBlue.copy(alpha = 0.32f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Default.Notifications,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = nxBlue,
            )
        }
        // Weight 1 lets the email column take the space left over, which keeps the cancel control
        // pushed to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                invitation.email,
                color = onBackground,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text("PENDING INVITATION", color = onSurfaceVariant, fontSize = 9.sp)
        }
        // As on the member row, the cancel control uses its own interaction source with no
        // indication, so tapping it shows no ripple.
        val cancelInteraction = remember { MutableInteractionSource() }
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(7.dp))
                .border(1.dp, error.copy(alpha = 0.32f), RoundedCornerShape(7.dp))
                .clickable(
                    interactionSource = cancelInteraction,
                    indication = null,
                    onClick = { showCancelConfirmDialog = true },
                )
                .padding(horizontal = 9.dp, vertical = 5.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text("Cancel", color = error, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
        }
    }

    // onCancel runs only from the confirm button, before the flag is lowered. Keep and dismiss
    // just close the dialog.
    if (showCancelConfirmDialog) {
        TwoOptionDialog(
            data = TwoOptionDialogData(
                title = "Cancel Invitation",
                body = "Are you sure you want to cancel the invitation sent to ${invitation.email}?",
                confirmButton = TwoOptionDialogData.ButtonData(
                    text = "Cancel Invitation",
                    onClick = {
                        onCancel(invitation)
                        showCancelConfirmDialog = false
                    },
                ),
                cancelButton = TwoOptionDialogData.ButtonData(
                    text = "Keep",
                    onClick = { showCancelConfirmDialog = false },
                ),
                onDismiss = { showCancelConfirmDialog = false },
            ),
        )
    }
}
