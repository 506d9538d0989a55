/*
 * Picks the layout from the window width class and the current route. At Expanded width with a
 * lateral menu, DesktopSideMenu stands beside the content; at Medium width on drawer routes, a
 * tablet top bar and rail appear; at Compact width, a bottom bar shows on routes that allow one.
 * Elsewhere the side menu lives in a modal drawer that the menu icon opens. All flags, titles,
 * dialogs and the FAB come from AppViewModel state flows, and clicks go back to its methods, while
 * ShellTopBar adds the search field, the refresh button of team pages and the screen's actions.
 */
package com.syvivio.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.savedstate.read
import com.syvivio.LateralMenuDimens
import com.syvivio.WindowSizeClass
import com.syvivio.domain.base.Answer
import com.syvivio.getFullScreenSizeInfo
import com.syvivio.presentation.components.InAppBanner
import com.syvivio.presentation.components.InAppBannerData
import com.syvivio.presentation.components.InfoDialog
import com.syvivio.presentation.components.InfoDialogData
import com.syvivio.presentation.components.SearchField
import com.syvivio.presentation.components.ShellTitle
import com.syvivio.presentation.features.core.DesktopSideMenu
import com.syvivio.presentation.features.core.TabletNavRail
import com.syvivio.presentation.features.core.TabletTopBar
import com.syvivio.presentation.features.core.navItems
import com.syvivio.presentation.features.core.openNavItem
import com.syvivio.presentation.features.users.ProfileViewModel
import com.syvivio.presentation.navigation.TeamContentRoutes
import com.syvivio.usecases.TeamLiveSync
import com.syvivio.widthSizeClass
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/** Routes whose list the top bar search filters. */
private val searchRoutes = setOf(
    TeamContentRoutes.PLAYS, TeamContentRoutes.PLAYBOOKS, TeamContentRoutes.LIBRARY,
    "teams/{teamId}/players", "teams/{teamId}/schedule",
)

/**
 * The chrome around the current screen, as [AppViewModel] describes it: top bar, side menu
 * (desktop) or rail (tablet), bottom bar (compact), FAB, snackbar, banner and dialogs.
 */
@Composable
fun AppShell(
    navController: NavHostController,
    appViewModel: AppViewModel,
    topBarActions: @Composable () -> Unit,
    banner: InAppBannerData?,
    content: @Composable () -> Unit,
) {
    // The route is the destination's pattern, such as teams/{teamId}/players, and is null before
    // the first destination exists; every layout test below goes by it.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val route = backStackEntry?.destination?.route
    val sizeClass = getFullScreenSizeInfo().widthSizeClass()
    val hasLateralMenu by appViewModel.hasLateralMenuState.collectAsState()
    val topBarHidden by appViewModel.topBarHiddenState.collectAsState()
    val fabIcon by appViewModel.fabIconState.collectAsState()
    val basicDialog by appViewModel.basicDialogTitleAndBodyState.collectAsState()
    val infoDialog by appViewModel.infoDialogDataState.collectAsState()
    val query by appViewModel.searchQuery.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // showSnackbar suspends until the snackbar is gone, so messages that arrive together are shown
    // one after another.
    LaunchedEffect(Unit) { appViewModel.snackbarMessageFlow.collect { snackbarHostState.showSnackbar(it) } }
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // Closes the modal drawer on every route change, so picking an item in it also hides it.
    LaunchedEffect(route) { drawerState.close() }

    // A route may allow a toolbar while the screen still hides it through topBarHiddenState.
    val hasToolbar = appViewModel.screenHasToolbar(route) && !topBarHidden
    // The tablet layout needs both Medium width and a route that has a drawer; other routes at
    // Medium width use the plain layout.
    val tablet = sizeClass == WindowSizeClass.Medium && appViewModel.screenHasDrawer(route)
    // On tablets the "Create" button of the tablet top bar stands in for an add FAB.
    val tabletCreate = tablet && fabIcon == Icons.Default.Add
    // Kept apart from tablet, so Expanded width never takes the rail.
    val sideMenu = sizeClass == WindowSizeClass.Expanded && hasLateralMenu
    // Where no side menu or rail stands, the menu icon of a team page slides the side menu in.
    val onOpenMenu: () -> Unit = { if (appViewModel.screenHasDrawer(route) && !sideMenu && !tablet) scope.launch { drawerState.open() } }

    // Gestures work only while the drawer is open, so a swipe can close it but never open it; only
    // onOpenMenu opens it.
    ModalNavigationDrawer(
        drawerContent = { ModalDrawerSheet(Modifier.width(LateralMenuDimens.WIDTH)) { DesktopSideMenu(navController, appViewModel) } },
        drawerState = drawerState,
        gesturesEnabled = drawerState.isOpen,
    ) {
        Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
            // The tablet bar stands above the regular top bar and takes over the search field,
            // which is why ShellTopBar hides its own search on tablets.
            if (tablet && hasToolbar) {
                // The profile is fetched each time this branch enters composition. While the
                // answer is not a success, me is null and the bar shows empty initials and zero
                // invitations.
                val profileViewModel: ProfileViewModel = koinViewModel()
                LaunchedEffect(Unit) { profileViewModel.getMe() }
                val me = (profileViewModel.meState.collectAsState().value as? Answer.Success)?.data
                val team by appViewModel.currentTeamState.collectAsState()
                // The initials are the first two characters of the name in upper case; for
                // example, sam gives SA.
                TabletTopBar(
                    team = team,
                    userInitials = me?.name?.take(2)?.uppercase() ?: "",
                    invitationCount = me?.teamInvitations?.size ?: 0,
                    currentRoute = route,
                    query = query,
                    onQueryChange = appViewModel::setSearchQuery,
                    onTeamSwitcherClick = appViewModel::navigateToHome,
                    showCreate = tabletCreate,
                    onCreateClick = appViewModel::onFabClick,
                    onAvatarClick = appViewModel::navigateToAccount,
                )
            }
            // Weight 1 lets the row take all the height left under the tablet bar.
            Row(Modifier.weight(1f)) {
                when {
                    // Compact width and routes without a drawer get neither, which leaves only the
                    // modal drawer.
                    tablet -> TabletNavRail(navController, appViewModel)
                    sideMenu -> DesktopSideMenu(navController, appViewModel)
                }
                Scaffold(
                    topBar = { if (hasToolbar) ShellTopBar(navController, appViewModel, showSearch = !tablet && route in searchRoutes, onOpenMenu, topBarActions) },
                    bottomBar = {
                        if (sizeClass == WindowSizeClass.Compact && appViewModel.screenHasBottomBar(route)) {
                            // A null route becomes an empty string, and no item is active against
                            // it.
                            NavigationBar {
                                navItems(route ?: "").forEach { item ->
                                    NavigationBarItem(
                                        selected = item.isActive,
                                        onClick = { appViewModel.openNavItem(item.id) },
                                        icon = { Icon(item.icon, contentDescription = null) },
                                        label = { Text(item.label) },
                                    )
                                }
                            }
                        }
                    },
                    floatingActionButton = {
                        fabIcon?.takeIf { !tabletCreate }?.let {
                            // Skipped while the tablet Create button is shown, because both call
                            // onFabClick and only one of them should appear.
                            FloatingActionButton(onClick = appViewModel::onFabClick) { Icon(it, contentDescription = null) }
                        }
                    },
                    snackbarHost = { SnackbarHost(snackbarHostState) },
                ) { padding ->
                    Column(Modifier.padding(padding)) {
                        // Inside the scaffold padding, the banner sits above the screen content
                        // and pushes it down.
                        banner?.let { InAppBanner(it, Modifier.padding(8.dp)) }
                        content()
                    }
                }
            }
        }
    }

    // The pair is title then body; closing the dialog goes back to the view model.
    basicDialog?.let { (title, body) ->
        InfoDialog(InfoDialogData(body = body, title = title, onDismiss = appViewModel::closeBasicDialog))
    }
    // The view model hides its dialog first, then the caller's own onDismiss runs.
    infoDialog?.let { data ->
        InfoDialog(data.copy(onDismiss = { appViewModel.hideInfoDialog(); data.onDismiss() }))
    }
}

/**
 * Title, subtitle and rename from [AppViewModel]; the navigation icon; the search field; the
 * refresh button of the team content pages; then the screen's own actions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ShellTopBar(
    navController: NavHostController,
    appViewModel: AppViewModel,
    showSearch: Boolean,
    onOpenMenu: () -> Unit,
    actions: @Composable () -> Unit,
) {
    // Reads the back stack itself, so the bar follows each navigation without the route being
    // passed in.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val route = backStackEntry?.destination?.route
    // Null on routes without a teamId argument, which hides the refresh button.
    val teamId = backStackEntry?.arguments?.read { getStringOrNull("teamId") }
    val title by appViewModel.screenTitleState.collectAsState()
    val subtitle by appViewModel.screenSubtitleState.collectAsState()
    val onRename by appViewModel.screenTitleRenameState.collectAsState()
    val navigationIcon by appViewModel.navigationIconState.collectAsState()
    val closePreview by appViewModel.closePreviewCallbackState.collectAsState()
    val query by appViewModel.searchQuery.collectAsState()
    val teamLiveSync: TeamLiveSync = koinInject()
    val refreshing by teamLiveSync.isRefreshing.collectAsState()
    val scope = rememberCoroutineScope()

    TopAppBar(
        title = {
            Column {
                // onRename comes from the view model and is handed to ShellTitle unchanged.
                ShellTitle(title, onRename)
                subtitle?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            }
        },
        navigationIcon = {
            // Screens learn of every click through menuClickedFlow; MENU also opens the side menu
            // and BACK closes an open preview first, else goes back. BACK_INTERCEPT and CLOSE
            // leave it to the screen.
            IconButton(onClick = {
                appViewModel.onMenuOptionClick()
                when (navigationIcon) {
                    NavigationIcon.MENU -> onOpenMenu()
                    // When a preview close callback is set, only that callback runs and the back
                    // stack is left alone.
                    NavigationIcon.BACK -> closePreview?.invoke() ?: navController.popBackStack()
                    else -> {}
                }
            }) {
                // The enum constant's name doubles as the accessibility label.
                Icon(navigationIcon.icon, contentDescription = navigationIcon.name)
            }
        },
        actions = {
            if (showSearch) {
                // Closing the field sets the query to an empty string.
                SearchField(
                    query = query,
                    onQueryChange = appViewModel::setSearchQuery,
                    onCloseClick = { appViewModel.setSearchQuery("") },
                    modifier = Modifier.width(280.dp),
                )
            }
            if (TeamContentRoutes.hasRefreshButton(route) && teamId != null) {
                // The refresh runs in this composable's scope, and the button is disabled while
                // isRefreshing is true, so a second tap cannot start another refresh. A spinner
                // replaces the icon in the meantime.
                IconButton(onClick = { scope.launch { teamLiveSync.refresh(teamId) } }, enabled = !refreshing) {
                    if (refreshing) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                    else Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                }
            }
            actions()
        },
    )
}
