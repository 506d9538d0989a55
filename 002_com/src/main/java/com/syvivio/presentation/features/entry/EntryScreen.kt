/*
 * Renders the home screen from two sources in EntryViewModel: an entry state and a map of access
 * per team. TeamsViewModel supplies creation results and info messages, and ProfileViewModel
 * supplies the signed-in user. On first composition the screen loads all three. It navigates in
 * three cases: when the state asks for auto-navigation, when a team is created, or when the user
 * opens a team whose access isn't denied. Each team action keeps the team it concerns in its own
 * nullable holder, and the matching dialog shows while that holder is set and clears it on close.
 * Delete, leave, transfer and paywall resolution hand retryTeamSync to the view models as a
 * callback.
 */
package com.syvivio.presentation.features.entry

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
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
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.TeamAccess
import com.syvivio.domain.members.TeamMember
import com.syvivio.domain.members.TeamMemberRole
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.Strings
import com.syvivio.presentation.components.EmptyState
import com.syvivio.presentation.components.ErrorState
import com.syvivio.presentation.components.FootballLoading
import com.syvivio.presentation.components.InfoDialog
import com.syvivio.presentation.components.InfoDialogData
import com.syvivio.presentation.components.InvitationCountBadge
import com.syvivio.presentation.components.NxAlertDialog
import com.syvivio.presentation.components.PrimaryButton
import com.syvivio.presentation.components.SecondaryButton
import com.syvivio.presentation.components.TwoOptionDialog
import com.syvivio.presentation.components.TwoOptionDialogData
import com.syvivio.presentation.features.components.playground.EditStringDialog
import com.syvivio.presentation.features.teams.PaywallRefusal
import com.syvivio.presentation.features.teams.TeamPaywallDialog
import com.syvivio.presentation.features.teams.TeamsViewModel
import com.syvivio.presentation.features.users.CreateTeamDialog
import com.syvivio.presentation.features.users.ProfileViewModel
import com.syvivio.presentation.features.users.TeamInvitationsList
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/** The last team opens by itself once a run; coming back home later shows the picker. */
private var lastTeamOpened = false

/**
 * Home: opens the last team unless its access is denied, else lists the teams to pick from, or a
 * card to create one when there are none. The user's teams are managed from here.
 */
@Composable
fun EntryScreen(
    navController: NavController,
    viewModel: EntryViewModel = koinViewModel(),
    teamsViewModel: TeamsViewModel = koinViewModel(),
    profileViewModel: ProfileViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject(),
) {
    // The key is Unit, so this runs once each time the screen enters composition. lastTeamOpened
    // is a top-level variable, not remembered state, so it outlives the screen. The first visit in
    // a process passes openLastTeam = true, and every later visit passes false.
    LaunchedEffect(Unit) {
        viewModel.load(openLastTeam = !lastTeamOpened)
        // The argument to load is evaluated before this line, so the first call still sees the old
        // false value.
        lastTeamOpened = true
        teamsViewModel.getTeams()
        profileViewModel.getMe()
    }
    val state by viewModel.entryState.collectAsState()
    val teamAccess by viewModel.teamAccess.collectAsState()
    // Only a successful answer yields a user. While the profile is loading or has failed, me is
    // null: the invitation badge shows 0, and every team row loses its options menu.
    val me = (profileViewModel.meState.collectAsState().value as? Answer.Success)?.data
    val createdTeam by teamsViewModel.createdTeamState.collectAsState()
    val infoDialogData by teamsViewModel.infoDialogDataState.collectAsState()

    var showInvitations by remember { mutableStateOf(false) }
    var showCreateTeam by remember { mutableStateOf(false) }
    var refusal by remember { mutableStateOf<PaywallRefusal?>(null) }
    // Each holder below doubles as the open flag of one dialog. A non-null value is the team that
    // dialog acts on, and null means the dialog is closed.
    var renaming by remember { mutableStateOf<Team?>(null) }
    var deleting by remember { mutableStateOf<Team?>(null) }
    var leaving by remember { mutableStateOf<Team?>(null) }
    var handingOver by remember { mutableStateOf<Team?>(null) }

    // This re-runs whenever the state changes, and only AutoNavigate leads to navigation. During
    // that state the spinner below is shown, so the list doesn't appear first.
    LaunchedEffect(state) {
        (state as? EntryState.AutoNavigate)?.let { appViewModel.navigateToTeamDetail(it.team) }
    }
    // On success the answer is cleared, the create dialog closes and the new team opens. Clearing
    // matters because this effect restarts when the screen comes back. Without it, returning home
    // would meet the same success and navigate again.
    LaunchedEffect(createdTeam) {
        (createdTeam as? Answer.Success)?.let {
            teamsViewModel.clearCreatedTeam()
            showCreateTeam = false
            appViewModel.navigateToTeamDetail(it.data)
        }
        // A refusal the shell has already shown (the paywall) closes the dialog too.
        if (createdTeam is Answer.Handled) { teamsViewModel.clearCreatedTeam(); showCreateTeam = false }
    }

    // A denied team opens the paywall with its ways out instead of the team.
    fun open(team: Team) {
        // A team missing from the access map counts as allowed, because null?.isDenied == true is
        // false.
        val access = teamAccess[team.id]
        if (access?.isDenied == true) {
            // Setting refusal is enough to show the paywall dialog at the end of this screen. The
            // message falls back to a fixed text, and a null reason is passed on through orEmpty.
            refusal = PaywallRefusal(
                message = access.message ?: "You can't open this team right now.",
                canSubscribe = access.canSubscribe,
                wayOut = teamsViewModel.wayOutOf(access.reason.orEmpty(), team.id),
            )
        } else {
            appViewModel.navigateToTeamDetail(team)
        }
    }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the title take the free width, which pushes the two icon buttons to
            // the right edge.
            Text("Your teams", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            IconButton(onClick = { showInvitations = true }) {
                // The badge counts the loaded user's pending invitations, and shows 0 until the
                // profile has loaded.
                BadgedBox(badge = { InvitationCountBadge(me?.teamInvitations?.size ?: 0) }) {
                    invitationsIconFirst()
                }
            }
            IconButton(onClick = { appViewModel.navigateToAccount() }) {
                Icon(Icons.Default.AccountCircle, contentDescription = "Account")
            }
        }
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            when (val s = state) {
                // AutoNavigate shares the spinner with Loading, so the list never appears before
                // the effect above navigates away.
                EntryState.Loading, is EntryState.AutoNavigate -> FootballLoading(Modifier.align(Alignment.Center))
                is EntryState.ShowNoTeam -> Column(
                    Modifier.align(Alignment.Center).widthIn(max = 420.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // When the teams couldn't be loaded, an error with a retry replaces the
                    // empty-state message. The Create team button shows in both cases.
                    if (s.showErrorBanner) {
                        ErrorState("We couldn't load your teams.", onRetry = { viewModel.retryTeamSync() })
                    } else {
                        EmptyState(Icons.Default.Groups, "No team yet", "Create a team, or accept an invitation to join one.")
                    }
                    PrimaryButton("Create team", { showCreateTeam = true })
                }
                is EntryState.ShowPicker -> LazyColumn(
                    Modifier.widthIn(max = 640.dp).fillMaxWidth().padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // In the picker the same flag adds only a one-line notice above the list; the
                    // teams are still shown.
                    if (s.showErrorBanner) item {
                        Text("Your last team is no longer available.", color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(8.dp))
                    }
                    // Rows are keyed by team id, so each row's menu state stays with its team when
                    // the list changes. The role lookup uses the user's email, so it needs the
                    // profile to be loaded.
                    items(s.teams, key = { it.id }) { team ->
                        TeamRow(
                            team = team,
                            myRole = me?.let { team.getUserRole(it.email) },
                            access = teamAccess[team.id],
                            onOpen = { open(team) },
                            onRename = { renaming = team },
                            onDelete = { deleting = team },
                            onLeave = { leaving = team },
                            onTransfer = { handingOver = team },
                        )
                    }
                    // The create button is the last item of the list, so with many teams it
                    // scrolls into view only at the end.
                    item {
                        Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.Center) {
                            SecondaryButton("Create team", { showCreateTeam = true })
                        }
                    }
                }
            }
        }
    }

    // The dialogs below are drawn after the main column. Each one shows only while its flag or
    // holder is set.
    if (showInvitations) {
        NxAlertDialog(
            onDismissRequest = { showInvitations = false },
            title = "Your invitations",
            confirmButton = { PrimaryButton("Close", { showInvitations = false }) },
        ) {
            // Accept and decline go straight to the profile view model. The list shows the
            // invitations of the last loaded user.
            TeamInvitationsList(
                invitations = me?.teamInvitations.orEmpty(),
                onAccept = profileViewModel::acceptTeamInvitation,
                onDecline = profileViewModel::cancelTeamInvitation,
            )
        }
    }
    if (showCreateTeam) {
        // The dialog stays open while the team is being created. The effect on createdTeam closes
        // it on success or on a handled refusal. An error doesn't close it, and shows in the info
        // dialog below.
        CreateTeamDialog(
            name = teamsViewModel.createTeamName(),
            onDismiss = { showCreateTeam = false },
            onComplete = { name, type, routes, formations, plays ->
                teamsViewModel.createTeam(name, type, routes, formations, plays)
            },
        )
    }
    (createdTeam as? Answer.Error)?.let {
        // A blank error message falls back to the generic text. Dismissing clears the answer, and
        // the cleared answer is no longer an Error, so this dialog goes away.
        InfoDialog(InfoDialogData(body = it.message.ifBlank { "Failed to create team. Please try again." }, onDismiss = teamsViewModel::clearCreatedTeam))
    }
    renaming?.let { team ->
        EditStringDialog("Rename team", "Name", team.name, { renaming = null }, { name ->
            teamsViewModel.renameTeam(team.id, name)
            // The rename is sent and the dialog closed at once, without waiting for a result.
            renaming = null
        })
    }
    // Confirming starts the removal with retryTeamSync as its follow-up callback, and clears the
    // holder right away so the dialog closes.
    deleting?.let { team ->
        TwoOptionDialog(TwoOptionDialogData(
            title = "Delete ${team.name}?",
            body = "Everything in it goes with it — plays, playbooks, formations and the squad. This cannot be undone.",
            onDismiss = { deleting = null },
            confirmButton = TwoOptionDialogData.ButtonData("Delete team") { teamsViewModel.removeTeam(team.id, viewModel::retryTeamSync); deleting = null },
            cancelButton = TwoOptionDialogData.ButtonData("Cancel") { deleting = null },
        ))
    }
    // Works like the delete dialog: confirming calls leaveTeam with retryTeamSync and closes the
    // dialog at once.
    leaving?.let { team ->
        TwoOptionDialog(TwoOptionDialogData(
            title = "Leave ${team.name}?",
            body = "You lose access to it until someone invites you back.",
            onDismiss = { leaving = null },
            confirmButton = TwoOptionDialogData.ButtonData("Leave team") { teamsViewModel.leaveTeam(team.id, viewModel::retryTeamSync); leaving = null },
            cancelButton = TwoOptionDialogData.ButtonData("Cancel") { leaving = null },
        ))
    }
    // The current owner is filtered out of the candidates. If nobody else is left, the dialog says
    // so and Transfer stays disabled.
    handingOver?.let { team ->
        TransferOwnershipDialog(
            members = team.members.filter { it.role != TeamMemberRole.Owner },
            onDismiss = { handingOver = null },
            onTransfer = { member -> teamsViewModel.transferTeamOwnership(member, viewModel::retryTeamSync); handingOver = null },
        )
    }
    refusal?.let {
        // Subscribing or dismissing only closes the paywall. Resolving the refusal calls
        // retryTeamSync through onResolved.
        TeamPaywallDialog(it, teamsViewModel, onSubscribe = { refusal = null }, onDismiss = { refusal = null }, onResolved = viewModel::retryTeamSync)
    }
    infoDialogData?.let { InfoDialog(it) }
}

/**
 * A card that opens the team when tapped. Its subtitle joins the football type, the member count
 * text and the role with " · ". listOfNotNull drops the role when it is unknown, so that line then
 * has two parts.
 */
@Composable
private fun TeamRow(
    team: Team,
    myRole: TeamMemberRole?,
    access: TeamAccess?,
    onOpen: () -> Unit,
    onRename: () -> Unit,
    onDelete: () -> Unit,
    onLeave: () -> Unit,
    onTransfer: () -> Unit,
) {
    // Each row keeps its own menu flag, and the item key on the team id keeps that flag with the
    // right team.
    var menuOpen by remember { mutableStateOf(false) }
    Card(Modifier.fillMaxWidth().clickable(onClick = onOpen)) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(team.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text(
                    listOfNotNull(team.footballType.name, Strings.memberCount(team.members.size), myRole?.name).joinToString(" · "),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // No access entry, or a Granted level, adds nothing. Any other level adds a red
                // line with the access message, or with the level's name when there is no message.
                if (access != null && access.level != TeamAccess.Level.Granted) {
                    Text(
                        access.message ?: access.level.name,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
            // Without a role there is no menu at all. Until the user loads, the only thing a row
            // can do is open its team.
            if (myRole != null) Box {
                IconButton(onClick = { menuOpen = true }) { Icon(Icons.Default.MoreVert, contentDescription = "Team options") }
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // Rename needs admin permissions. The owner gets Transfer ownership and Delete
                    // team; everyone else gets Leave team, so the owner is never offered Leave.
                    if (myRole.hasAdminPermissions()) {
                        // Every item closes the menu before calling back, so the menu is gone when
                        // the dialog opens.
                        DropdownMenuItem(text = { Text("Rename") }, onClick = { menuOpen = false; onRename() })
                    }
                    if (myRole == TeamMemberRole.Owner) {
                        DropdownMenuItem(text = { Text("Transfer ownership") }, onClick = { menuOpen = false; onTransfer() })
                        DropdownMenuItem(text = { Text("Delete team") }, onClick = { menuOpen = false; onDelete() })
                    } else {
                        DropdownMenuItem(text = { Text("Leave team") }, onClick = { menuOpen = false; onLeave() })
                    }
                }
            }
        }
    }
}

/** Picks the member who becomes the team's owner. */
@Composable
internal fun TransferOwnershipDialog(
    members: List<TeamMember>,
    onDismiss: () -> Unit,
    onTransfer: (TeamMember) -> Unit,
) {
    // The pick lives only while the dialog is composed. Transfer passes the chosen member and
    // leaves closing the dialog to onTransfer, which in this screen clears handingOver.
    var chosen by remember { mutableStateOf<TeamMember?>(null) }
    NxAlertDialog(
        onDismissRequest = onDismiss,
        title = "Transfer ownership",
        confirmButton = { PrimaryButton("Transfer", { chosen?.let(onTransfer) }, enabled = chosen != null) },
        dismissButton = { SecondaryButton("Cancel", onDismiss) },
    ) {
        Column {
            if (members.isEmpty()) Text("There is nobody else on this team yet.")
            members.forEach { member ->
                Row(
                    Modifier.fillMaxWidth().clickable { chosen = member }.padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The row and the radio button both set the pick, so tapping a name works the
                    // same as tapping the button.
                    RadioButton(selected = chosen == member, onClick = { chosen = member })
                    Column {
                        Text(member.user.name)
                        Text("${member.user.email} · ${member.role.name}", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
        }
    }
}
