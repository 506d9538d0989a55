/*
 * Shows one team's roster. The team id comes from the current back stack entry, and it starts
 * loading both the signed-in user and the team data. The last successful team and user are kept in
 * remembered state and passed to playersContent, which picks Loading, Roster or Failed. In the
 * Roster case, desktop and tablet sizes get RosterDesktopLayout and other sizes get ShowMembers.
 * Every roster action goes to PlayersViewModel. A FAB click from AppViewModel opens the invite
 * dialog, and a successful team exit sends the app home.
 */
package com.syvivio.presentation.features.players

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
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
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.savedstate.read
import com.syvivio.domain.Team
import com.syvivio.domain.User
import com.syvivio.domain.base.Answer
import com.syvivio.domain.members.TeamMember
import com.syvivio.domain.members.TeamMemberInvitation
import com.syvivio.domain.members.TeamMemberRole
import com.syvivio.getFullScreenSizeInfo
import com.syvivio.isDesktopLayout
import com.syvivio.isTabletLayout
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.ErrorState
import com.syvivio.presentation.components.FootballLoading
import com.syvivio.presentation.components.InfoDialog
import com.syvivio.presentation.components.InfoDialogData
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import com.syvivio.presentation.features.components.playground.EditStringDialog
import com.syvivio.presentation.theme.nxBlue
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun PlayersScreen(
    navController: NavController,
    modifier: Modifier = Modifier.fillMaxSize(),
    viewModel: PlayersViewModel = koinViewModel(),
    appViewModel: AppViewModel= koinInject(),
) {
    // Reading the back stack entry as state recomposes this screen when the entry changes, so the
    // route and the teamId argument below stay in step with navigation.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val setTopBarActions = LocalTopBarActionsSetter.current
    // teamId is null when the entry or its "teamId" argument is missing. The fetch effect and the
    // retry button then do nothing.
    val teamId = navBackStackEntry?.arguments?.read { getStringOrNull("teamId") }
    val invitePlayerDialog = remember { mutableStateOf(false) }
    val exitTeamState by viewModel.exitTeamState.collectAsState()
    val infoDialogData by viewModel.infoDialogDataState.collectAsState()

    // Keyed on exitTeamState, so this runs on each change, but only a value of true acts. The
    // state is cleared first and navigation home comes after.
    LaunchedEffect(exitTeamState) {
        if (exitTeamState == true) {
            viewModel.clearExitState()
            appViewModel.navigateToHome()
        }
    }

    // Only while the current route is exactly the players pattern, this puts an empty Row in the
    // top bar actions slot. On other routes the actions are left alone.
    LaunchedEffect(navBackStackEntry?.destination?.route) {
        if (navBackStackEntry?.destination?.route == "teams/{teamId}/players") {
            setTopBarActions {
                Row {
                }
            }
        }
    }

    // Keyed on teamId, so both loads run again whenever the id changes. The user and the team are
    // started together, and the result order is not fixed.
    LaunchedEffect(teamId) {
        if (teamId != null) {
            viewModel.getMe()
            viewModel.fetchTeamData(teamId)
        }
    }

    // The Unit key keeps this collector running for as long as the screen is in composition. Each
    // FAB click it sees sets the invite dialog flag to true.
    LaunchedEffect(Unit) {
        appViewModel.fabClickedFlow.collect { invitePlayerDialog.value = true }
    }



    // searchQuery only reaches the desktop or tablet layout. The ShowMembers list gets the full
    // member list with no filter.
    val searchQuery by appViewModel.searchQuery.collectAsState()
    val teamMembersState = viewModel.teamState.collectAsState()
    val meState = viewModel.meState.collectAsState()
    val invitationState by viewModel.invitationState.collectAsState()
    val teamMembersAnswer = teamMembersState.value
    val meAnswer = meState.value

    // These hold the most recent successful team and user. Loading or error answers that come
    // later leave them as they are, so playersContent can get both a stale success and a fresh
    // answer. They are set inside effects, so a new success shows up one recomposition after the
    // answer arrives.
    var loadedTeam by remember { mutableStateOf<Team?>(null) }
    var loadedMe by remember { mutableStateOf<User?>(null) }

    LaunchedEffect(teamMembersAnswer) {
        // The explicit cast is needed because the delegated answer value cannot be smart-cast
        // after the is check.
        if (teamMembersAnswer is Answer.Success<Team>) {
            loadedTeam = (teamMembersAnswer as Answer.Success<Team>).data
        }
    }
    LaunchedEffect(meAnswer) {
        if (meAnswer is Answer.Success<User>) {
            loadedMe = (meAnswer as Answer.Success<User>).data
        }
    }

    // The result is one of exactly three cases, and the when below handles each one.
    val content = playersContent(loadedTeam, loadedMe, teamMembersAnswer, meAnswer)

    Box(modifier=modifier,contentAlignment = Alignment.TopStart) {
        when (content) {
            PlayersContent.Loading -> {
                FootballLoading(modifier=Modifier.align(Alignment.Center))
            }
            is PlayersContent.Roster -> {
                val team = content.team
                val me = content.me
                // The user's role is found by matching emails. If me is null or no member has that
                // email, myRole is null, so hasAdminPermission and meIsOwner are both false.
                val myRole = team.members.firstOrNull { me != null && it.user.email == me.email }?.role
                val hasAdminPermission = myRole?.hasAdminPermissions() == true
                val meIsOwner = myRole == TeamMemberRole.Owner

                // The screen size info decides between the two layouts below. isDesktop or
                // isTablet being true gives the desktop layout.
                val sizeTablet= getFullScreenSizeInfo()
                val isDesktop=sizeTablet.isDesktopLayout()
                val isTablet=sizeTablet.isTabletLayout()

                // Tablets share the desktop layout. Only the remaining size class uses the plain
                // ShowMembers list.
                if (isDesktop || isTablet) {
                    // Besides everything ShowMembers gets, the desktop layout also gets the whole
                    // team and the search query.
                    RosterDesktopLayout(
                        team = team,
                        members = team.members,
                        invitations = team.memberInvitations,
                        me = me,
                        hasAdminPermission = hasAdminPermission,
                        meIsOwner = meIsOwner,
                        searchQuery = searchQuery,
                        onCancelInvitation = { invitation -> viewModel.cancelInvitation(invitation) },
                        onUpdateMemberRole = { member -> viewModel.updateMemberRole(member) },
                        onRemoveMember = { member -> viewModel.removeMember(member) },
                        onLeaveTeam = { viewModel.leaveTeam(team.id) },
                        onTransferOwnership = { member -> viewModel.transferTeamOwnership(member) }
                    )
                } else {
                    ShowMembers(
                        members = team.members,
                        me = me,
                        invitations = team.memberInvitations,
                        hasAdminPermission = hasAdminPermission,
                        meIsOwner = meIsOwner,
                        onCancelInvitation = { invitation -> viewModel.cancelInvitation(invitation) },
                        onUpdateMemberRole = { member -> viewModel.updateMemberRole(member) },
                        onRemoveMember = { member -> viewModel.removeMember(member) },
                        onLeaveTeam = { viewModel.leaveTeam(team.id) },
                        onTransferOwnership = { member -> viewModel.transferTeamOwnership(member) }
                    )
                }
            }
            PlayersContent.Failed -> {
                // Retry repeats the same two loads as the teamId effect, and it does nothing if
                // teamId is null.
                ErrorState(
                    message = "Could not load team members.",
                    onRetry = {
                        if (teamId != null) {
                            viewModel.getMe()
                            viewModel.fetchTeamData(teamId)
                        }
                    },
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }

    // The dialog starts with an empty email field. On completion it hands the email to
    // invitePlayer and closes at once, without waiting. The outcome comes back through
    // invitationState below.
    if (invitePlayerDialog.value)
        EditStringDialog(
            "Invite player",
            "Email",
            string = "",
            onDismiss = { invitePlayerDialog.value = false },
            onEditComplete = { email ->
                viewModel.invitePlayer(email)
                invitePlayerDialog.value = false
            },
        )

    if (infoDialogData != null) {
        // The double-bang is needed because a delegated state property cannot be smart-cast after
        // the null check.
        InfoDialog(infoDialogData!!)
    }

    // A success of any payload type shows a confirmation, and an error shows a failure message.
    // Both dialogs call resetInvitationState on dismiss, which hides them again. Any other state
    // shows nothing.
    when (invitationState) {
        is Answer.Success<*> -> {
            InfoDialog(
                InfoDialogData(
                    "Invitation sent",
                    onDismiss = {
                        viewModel.resetInvitationState()
                    },
                    title = "Invitation",
                    buttonText = "Ok"
                )
            )
        }
        is Answer.Error -> {
            InfoDialog(
                InfoDialogData(
                    "Error sending invitation",
                    onDismiss = { viewModel.resetInvitationState() },
                    title = "Invitation",
                    buttonText = "Ok"
                )
            )
        }
        else -> {}
    }

}

/**
 * Lays out the phone roster as one vertically scrolling column. From top to bottom it has a
 * summary stats card, a pending invitations card for admins only, and a members card. Each
 * callback is passed through unchanged to the row items, and each defaults to a no-op.
 */
@Composable
fun ShowMembers(
    members: List<TeamMember>,
    me: User?,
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

    // Owners and admins are counted together as "Admins", and only the Coach role counts as a
    // coach. For example, members with roles Owner, Admin, Coach, Coach and one other role give
    // admins 2 and coaches 2.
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
            // Each stat is a value, a label and a color. There are four of them, so three 1 dp
            // separators are drawn, one before each stat except the first.
            listOf(
                Triple(members.size.toString(), "Members", onBackground),
                Triple(admins.toString(), "Admins", tertiary),
                Triple(coaches.toString(), "Coaches", secondary),
                Triple(invitations.size.toString(), "Pending", nxBlue),
            ).forEachIndexed { i, (value, label, color) ->
                if (i > 0) {
                    Box(
                        modifier = Modifier
                            .width(1.dp)
                            .height(40.dp)
                            .background(divider),
                    )
                }
                // weight(1f) on every column splits the row width evenly among the four stats, no
                // matter how long the numbers are.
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
                    // Labels are uppercased at display time, so the list above holds them in
                    // normal case.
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
            // The section appears only for users with admin permission when at least one
            // invitation is pending. The Pending count in the stats card is still shown to
            // everyone.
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
                // A divider goes after every row except the last. Three invitations give dividers
                // after indexes 0 and 1 only.
                invitations.forEachIndexed { i, inv ->
                    MemberInvitationListItem(invitation = inv, onCancel = onCancelInvitation)
                    if (i < invitations.size - 1) {
                        HorizontalDivider(thickness = 1.dp, color = divider)
                    }
                }
            }
            // This spacer is part of the conditional block, so the gap before the members header
            // only exists when the invitations card is shown.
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
        // This small gap, together with the header's own vertical padding, sets the distance
        // between the header text and the members card.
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
            // Every row gets the same permission flags and callbacks. The card's 110 dp bottom
            // padding leaves empty space below the last row at the end of the scroll.
            members.forEachIndexed { i, member ->
                MemberListItem(
                    member = member,
                    me = me,
                    hasAdminPermission = hasAdminPermission,
                    meIsOwner = meIsOwner,
                    onUpdateMemberRole = onUpdateMemberRole,
                    onRemoveMember = onRemoveMember,
                    onLeaveTeam = onLeaveTeam,
                    onTransferOwnership = onTransferOwnership,
                )
                // As with invitations, rows are separated by a divider but the last row has none.
                // A single member shows no divider.
                if (i < members.size - 1) {
                    HorizontalDivider(thickness = 1.dp, color = divider)
                }
            }
        }
    }
}
