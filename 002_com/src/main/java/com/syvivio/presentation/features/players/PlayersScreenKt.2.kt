package com.syvivio.presentation.features.players

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import com.syvivio.domain.members.TeamMemberInvitation
import com.syvivio.presentation.components.TwoOptionDialog
import com.syvivio.presentation.components.TwoOptionDialogData
import com.syvivio.presentation.theme.nxBlue

// Draws one pending team member invitation: its email, a status line, and a cancel
// control that opens a confirmation dialog.
@Composable
private fun MemberInvitationListItem(
    invitation: TeamMemberInvitation,
    onCancel: (TeamMemberInvitation) -> Unit = {},
) {
    // Keyed on invitationId so the dialog flag resets when this slot is reused for a different
    // invitation, such as when the list shifts after a cancel, and a confirm dialog never appears
    // for the wrong email.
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
        // Weight 1 gives the text column all width left over after the icon and Cancel control, so
        // long emails do not push the control off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                invitation.email,
                color = onBackground,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text("PENDING INVITATION", color = onSurfaceVariant, fontSize = 9.sp)
        }
        // Kept across recompositions so the clickable keeps a stable interaction source; with
        // indication set to null the press shows no ripple, and only the border marks the control.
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

    // The dialog is composed outside the Row, so it does not take part in the row layout; it shows
    // only while the flag is true.
    if (showCancelConfirmDialog) {
        TwoOptionDialog(
            dialogData = TwoOptionDialogData(
                title = "Cancel Invitation",
                message = "Are you sure you want to cancel the invitation sent to ${invitation.email}?",
                positiveButton = TwoOptionDialogData.ButtonData(
                    text = "Cancel Invitation",
                    onClick = {
                        onCancel(invitation)
                        showCancelConfirmDialog = false
                    },
                ),
                negativeButton = TwoOptionDialogData.ButtonData(
                    text = "Keep",
                    onClick = { showCancelConfirmDialog = false },
                ),
                onDismissRequest = { showCancelConfirmDialog = false },
            ),
        )
    }
}
