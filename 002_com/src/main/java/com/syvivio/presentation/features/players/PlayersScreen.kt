package com.syvivio.presentation.features.players

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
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
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.syvivio.domain.Team
import com.syvivio.domain.User
import com.syvivio.domain.base.Answer
import com.syvivio.domain.members.InvitationStatus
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
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun PlayersScreen(
    navController: NavController,
    modifier: Modifier = Modifier.fillMaxSize(),
    viewModel: PlayersViewModel = koinViewModel(),
    appViewModel: AppViewModel= koinInject(),
) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val setTopBarActions = LocalTopBarActionsSetter.current
    // teamId is read from the back stack arguments. It is null until an entry with that argument
    // is current.
    val teamId = navBackStackEntry?.arguments?.getString("teamId")
    val invitePlayerDialog = remember { mutableStateOf(false) }
    val exitTeamState by viewModel.exitTeamState.collectAsState()
    val infoDialogData by viewModel.infoDialogDataState.collectAsState()

    // clearExitState runs before navigating so that exitTeamState stops being true. Otherwise this
    // effect would fire again and navigate home a second time whenever it re-enters composition
    // with the old value.
    LaunchedEffect(exitTeamState) {
        if (exitTeamState == true) {
            viewModel.clearExitState()
            appViewModel.navigateToHome()
        }
    }

    LaunchedEffect(navBackStackEntry?.destination?.route) {
        // The string must match the route registered in the nav graph exactly. Any other route
        // leaves the top bar actions untouched.
        if (navBackStackEntry?.destination?.route == "teams/{teamId}/players") {
            setTopBarActions {
                Row {
                }
            }
        }
    }

    // This is keyed on teamId, so both loads run again only when the route argument changes. A
    // null teamId means nothing is fetched and the screen stays in whatever state the answers are
    // in.
    LaunchedEffect(teamId) {
        if (teamId != null) {
            viewModel.getMe()
            viewModel.fetchTeamData(teamId)
        }
    }

    // The flow is collected for as long as this composable stays composed. Each emitted value
    // directly opens or closes the invite dialog.
    LaunchedEffect(Unit) {
        appViewModel.fabClickedFlow.collect { invitePlayerDialog.value = it }
    }



    val searchQuery by appViewModel.searchQuery.collectAsState()
    val teamMembersState = viewModel.teamState.collectAsState()
    val meState = viewModel.meState.collectAsState()
    val invitationState by viewModel.invitationState.collectAsState()
    val teamMembersAnswer = teamMembersState.value
    val meAnswer = meState.value

    // These hold the last successful team and user. A later Loading or Error answer from the view
    // model therefore does not erase a roster that was already shown.
    var loadedTeam by remember { mutableStateOf<Team?>(null) }
    var loadedMe by remember { mutableStateOf<User?>(null) }

    LaunchedEffect(teamMembersAnswer) {
        if (teamMembersAnswer is Answer.Success<Team>) {
            loadedTeam = (teamMembersAnswer as Answer.Success<Team>).data
        }
    }
    LaunchedEffect(meAnswer) {
        if (meAnswer is Answer.Success<User>) {
            loadedMe = (meAnswer as Answer.Success<User>).data
        }
    }

    // The choice of Loading, Roster or Failed uses both the cached values above and the current
    // answers, so a refresh can keep the old data on screen.
    val content = playersContent(loadedTeam, loadedMe, teamMembersAnswer, meAnswer)

    Box(modifier=modifier,contentAlignment = Alignment.TopStart) {
        when (content) {
            PlayersContent.Loading -> {
                FootballLoading(modifier=Modifier.align(Alignment.Center))
            }
            is PlayersContent.Roster -> {
                val team = content.team
                val me = content.me
                // The caller's role is found by matching email against the team members. If me is
                // null or not in the list, myRole is null, and the caller gets neither admin nor
                // owner rights.
                val myRole = team.members.firstOrNull { me != null && it.user.email == me.email }?.role
                val hasAdminPermission = myRole?.hasAdminPermissions() == true
                val meIsOwner = myRole == TeamMemberRole.Owner

                val sizeTablet= getFullScreenSizeInfo()
                val isDesktop=isDesktopLayout(sizeTablet)
                val isTablet=isTabletLayout(sizeTablet)

                // Tablets share the desktop layout. Only the remaining size class uses the tabbed
                // ShowMembers list.
                if (isDesktop || isTablet) {
                    RosterDesktopLayout(
                        team = team,
                        members = team.members,
                        invitations = team.memberInvitations,
                        me = me,
                        hasAdminPermission = hasAdminPermission,
                        meIsOwner = meIsOwner,
                        searchQuery = searchQuery,
                        onInvitationAction = { invitation ->
                            if (invitation.invitationStatus == InvitationStatus.DECLINED) {
                                // Only declined invitations are resent from this callback. Taps on
                                // invitations with any other status do nothing here.
                                viewModel.resendInvitation(invitation)
                            }
                        },
                        onMemberAction = { member ->
                            viewModel.changePlayerRole(member.user.email, TeamMemberRole.Administrator)
                        },
                        onRemove = { member ->
                            viewModel.changePlayerRole(member.user.email, TeamMemberRole.Administrator)
                        },
                        onLeave = { viewModel.leaveTeam(team.id) },
                        onOther = { member -> viewModel.deletePlayer(member.user.email) }
                    )
                } else {
                    ShowMembers(
                        members = team.members,
                        me = me,
                        invitations = team.memberInvitations,
                        hasAdminPermission = hasAdminPermission,
                        meIsOwner = meIsOwner,
                        onInvitationAction = { invitation -> viewModel.removeInvitation(invitation) },
                        onMemberAction = { member ->
                            viewModel.changePlayerRole(member.user.email, TeamMemberRole.Administrator)
                        },
                        onRemove = { member ->
                            viewModel.changePlayerRole(member.user.email, TeamMemberRole.Player)
                        },
                        onLeave = { viewModel.leaveTeam(team.id) },
                        onOther = { member -> viewModel.deletePlayer(member.user.email) }
                    )
                }
            }
            // Retry repeats the same two loads as the initial effect. It does nothing when teamId
            // is missing.
            PlayersContent.Failed -> {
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

    // The dialog always opens with an empty email. It closes right after confirming, without
    // waiting for the invitation result.
    if (invitePlayerDialog.value)
        EditStringDialog(
            "Invite player",
            "Email",
            value = "",
            onDismiss = { invitePlayerDialog.value = false },
            onConfirm = { email ->
                viewModel.invitePlayerByEmail(email)
                invitePlayerDialog.value = false
            },
        )

    if (infoDialogData != null) {
        InfoDialog(infoDialogData!!)
    }

    // The result dialog stays up until it is dismissed and the state is reset. A success or error
    // left in place would show it again on every recomposition.
    when (invitationState) {
        is Answer.Success<*> -> {
            InfoDialog(
                InfoDialogData(
                    "Invitation sent",
                    onDismiss = {
                        viewModel.resetInvitationState()
                    },
                    title = "Invitation",
                    dismissButton = "Ok"
                )
            )
        }
        is Answer.Error -> {
            InfoDialog(
                InfoDialogData(
                    "Error sending invitation",
                    onDismiss = { viewModel.resetInvitationState() },
                    title = "Invitation",
                    dismissButton = "Ok"
                )
            )
        }
        else -> {}
    }

}

@Composable
fun ShowMembers(
    members: List<TeamMember>,
    me: User?,
    invitations: List<TeamMemberInvitation>,
    hasAdminPermission: Boolean,
    meIsOwner: Boolean,
    onInvitationAction: (TeamMemberInvitation) -> Unit,
    onMemberAction: (TeamMember) -> Unit,
    onRemove: (TeamMember) -> Unit,
    onLeave: () -> Unit,
    onOther: (TeamMember) -> Unit
) {
    // Tabs: Propuesto / Pendiente / Declinado
    val tabs = listOf("Propuesto", "Pendiente", "Declinado")
    // The selected tab is kept only with remember, so it goes back to the first tab when this
    // composable leaves composition or the activity is recreated.
    var tabSelected by remember { mutableStateOf(0) }

    Column(modifier = Modifier.fillMaxSize()) {
        TabRow(selectedTabIndex = tabSelected) {
            tabs.forEachIndexed { i, title ->
                Tab(
                    selected = tabSelected == i,
                    onClick = { tabSelected = i },
                    text = { Text(title) }
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // Decide which list to show per tab
        val proposed = invitations.filter { it.invitationStatus == InvitationStatus.PROPOSED}
        val pending = invitations.filter { it.invitationStatus == InvitationStatus.PENDING }
        val declined = invitations.filter { it.invitationStatus == InvitationStatus.DECLINED }

        LazyColumn(modifier = Modifier.padding(horizontal = 8.dp)) {
            // The indices 0, 1 and 2 follow the order of the tabs list above. Reordering that list
            // requires changing these branches to match.
            when (tabSelected) {
                0 -> {
                    item {
                        Text("Propuesto", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(8.dp))
                    }
                    items(proposed) { }
                }
                1 -> {
                    item {
                        Text("Pendiente", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(8.dp))
                    }
                    items(pending) { }
                }
                2 -> {
                    item {
                        Text("Declinado", style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(8.dp))
                    }
                    items(declined) { }
                }
            }
        }
    }
}
