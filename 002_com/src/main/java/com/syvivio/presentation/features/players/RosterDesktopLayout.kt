package com.syvivio.presentation.features.players

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.domain.Team
import com.syvivio.domain.User
import com.syvivio.domain.members.TeamMember
import com.syvivio.domain.members.TeamMemberInvitation

/**
 * Roster for wide windows: role filter chips and a sort menu above the member list. The search
 * query matches member names and emails, and invitation emails, ignoring case.
 */
@Composable
fun RosterDesktopLayout(
    team: Team,
    members: List<TeamMember>,
    invitations: List<TeamMemberInvitation>,
    me: User?,
    hasAdminPermission: Boolean,
    meIsOwner: Boolean,
    searchQuery: String,
    onCancelInvitation: (TeamMemberInvitation) -> Unit,
    onUpdateMemberRole: (TeamMember) -> Unit,
    onRemoveMember: (TeamMember) -> Unit,
    onLeaveTeam: () -> Unit,
    onTransferOwnership: (TeamMember) -> Unit,
) {
    var filter by remember { mutableStateOf(RosterFilter.All) }
    var sortMode by remember { mutableStateOf(RosterSortMode.NAME_ASC) }
    var sortMenuOpen by remember { mutableStateOf(false) }
    val query = searchQuery.trim()

    val shownMembers = members
        .filter { filter.matches(it.role) }
        .filter { query.isEmpty() || it.user.name.contains(query, true) || it.user.email.contains(query, true) }
        .sortedWith(sortMode.comparator)
    val shownInvitations = invitations.filter { query.isEmpty() || it.email.contains(query, true) }

    Column(modifier = Modifier.fillMaxSize()) {
        Text(
            text = team.name,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            RosterFilter.entries.forEach { option ->
                FilterChip(
                    selected = filter == option,
                    onClick = { filter = option },
                    label = { Text(option.label) },
                )
            }
            Spacer(Modifier.weight(1f))
            Box {
                TextButton(onClick = { sortMenuOpen = true }) { Text("Sort: ${sortMode.label}") }
                DropdownMenu(expanded = sortMenuOpen, onDismissRequest = { sortMenuOpen = false }) {
                    RosterSortMode.entries.forEach { mode ->
                        DropdownMenuItem(
                            text = { Text(mode.label) },
                            onClick = { sortMode = mode; sortMenuOpen = false },
                        )
                    }
                }
            }
        }
        ShowMembers(
            members = shownMembers,
            me = me,
            invitations = shownInvitations,
            hasAdminPermission = hasAdminPermission,
            meIsOwner = meIsOwner,
            onCancelInvitation = onCancelInvitation,
            onUpdateMemberRole = onUpdateMemberRole,
            onRemoveMember = onRemoveMember,
            onLeaveTeam = onLeaveTeam,
            onTransferOwnership = onTransferOwnership,
        )
    }
}
