package com.syvivio.presentation.features.players

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import com.syvivio.presentation.theme.nxBlue

/**
 * Callbacks default to no-ops so the list can be shown read-only; none of them is invoked here
 * directly, only handed to the row composables.
 */
@Composable
private fun ShowMembers(
    members: List<TeamMember>,
    me: User,
    invitations: List<TeamMemberInvitation>,
    hasAdminPermission: Boolean,
    meIsOwner: Boolean,
    onCancelInvitation: (TeamMemberInvitation) -> Unit = {},
    onUpdateMemberRole: (TeamMember) -> Unit = {},
    onRemoveMember: (TeamMember) -> Unit = {},
    onLeaveTeam: () -> Unit = {},
    onTransferOwnership: (TeamMember) -> Unit = {},
) {
    val colorScheme = MaterialTheme.colorScheme
    val surface = colorScheme.surface
    val divider = colorScheme.outline
    val secondary = colorScheme.secondary
    val tertiary = colorScheme.tertiary
    val onBackground = colorScheme.onBackground
    val onSurfaceVariant = colorScheme.onSurfaceVariant

    // Owners are counted together with admins, so the "Admins" figure never omits the owner; a
    // member holding any other role adds to neither this count nor the coach count.
    val admins = members.count { it.role == TeamMemberRole.Owner || it.role == TeamMemberRole.Admin }
    val coaches = members.count { it.role == TeamMemberRole.Coach }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
    ) {
        // Summary stats
        Row(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(surface)
                .border(1.dp, divider, RoundedCornerShape(12.dp))
                .padding(vertical = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The order here fixes the left-to-right order of the summary; "Pending" counts every
            // invitation passed in, even when the invitations section below is hidden for
            // non-admins.
            listOf(
                Triple(members.size.toString(), "Members", onBackground),
                Triple(admins.toString(), "Admins", tertiary),
                Triple(coaches.toString(), "Coaches", secondary),
                Triple(invitations.size.toString(), "Pending", nxBlue),
            ).forEachIndexed { i, (value, label, color) ->
                if (i > 0) {
                    // Vertical separators go only between stats, never before the first one, so
                    // four stats give three dividers.
                    Box(
                        modifier = Modifier
                            .width(1.dp)
                            .height(40.dp)
                            .background(divider),
                    )
                }
                // Equal weight splits the row into four same-width columns regardless of how many
                // digits each value has.
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = value,
                        color = color,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = label.uppercase(),
                        color = onSurfaceVariant,
                        fontSize = 9.sp,
                    )
                }
            }
        }

        // Pending invitations section
        if (hasAdminPermission && invitations.isNotEmpty()) {
            Text(
                text = "Pending invitations",
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                color = onBackground,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(surface)
                    .border(1.dp, divider, RoundedCornerShape(12.dp)),
            ) {
                // Each invitation is followed by a divider except the last, so the card's rounded
                // border is not doubled by a trailing line.
                invitations.forEachIndexed { i, inv ->
                    MemberInvitationListItem(invitation = inv, onCancel = onCancelInvitation)
                    // With a single invitation, size - 1 is 0 and no divider is drawn.
                    if (i < invitations.size - 1) {
                        HorizontalDivider(thickness = 1.dp, color = divider)
                    }
                }
            }
            // This gap exists only when the invitations card is shown, keeping the spacing above
            // the members header even when the section is absent.
            Spacer(modifier = Modifier.height(16.dp))
        }

        // Members section header
        Text(
            text = "Members · ${members.size}",
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 4.dp),
            color = onBackground,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.height(4.dp))

        // Members card
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 110.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(surface)
                .border(1.dp, divider, RoundedCornerShape(12.dp)),
        ) {
            // Every member gets a row, including the current user; what actions a row offers is
            // decided per item from me, hasAdminPermission and meIsOwner.
            members.forEachIndexed { i, member ->
                MemberListItem(
                    member = member,
                    me = me,
                    hasAdminPermission = hasAdminPermission,
                    meIsOwner = meIsOwner,
                    onUpdateRole = onUpdateMemberRole,
                    onRemoveMember = onRemoveMember,
                    onLeaveTeam = onLeaveTeam,
                    onTransferOwnership = onTransferOwnership,
                )
                // An empty member list draws no rows and no dividers, leaving only the bordered
                // empty card.
                if (i < members.size - 1) {
                    HorizontalDivider(thickness = 1.dp, color = divider)
                }
            }
        }
    }
}
