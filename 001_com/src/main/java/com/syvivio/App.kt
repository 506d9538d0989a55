/*
 * Creates or migrates the SQLite schema, starts Koin with the app module built on that database,
 * then hosts every screen inside the theme and AppShell. Navigation runs in a loop: view models
 * post requests on navigationState, an effect hands each one to the nav controller, and a
 * destination listener reports the new route back for toolbar setup and tells TeamLiveSync which
 * team is on screen. Session events become navigation requests, a paywall dialog or a banner. Two
 * top-bar action slots are shared with screens through composition locals and emptied on every
 * destination change, so a screen must set its actions each time it is shown.
 */
package com.syvivio

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import androidx.savedstate.read
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import com.syvivio.domain.base.Entitlements
import com.syvivio.domain.base.SessionEvent
import com.syvivio.notifications.NotificationManager
import com.syvivio.presentation.AppShell
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.InAppBannerData
import com.syvivio.presentation.components.LocalTopBarActionsSetter
import com.syvivio.presentation.components.PlayGroundTopBarActionsSetter
import com.syvivio.presentation.di.appModule
import com.syvivio.presentation.extensions.navigateToData
import com.syvivio.presentation.features.activity.TeamActivityScreen
import com.syvivio.presentation.features.combos.EditCombosScreen
import com.syvivio.presentation.features.core.ComingSoonScreen
import com.syvivio.presentation.features.core.MaintenanceScreen
import com.syvivio.presentation.features.core.UpdateRequiredScreen
import com.syvivio.presentation.features.entry.EntryScreen
import com.syvivio.presentation.features.formations.EditFormationsScreen
import com.syvivio.presentation.features.library.LibraryScreen
import com.syvivio.presentation.features.login.LoginScreen
import com.syvivio.presentation.features.login.RestorePasswordScreen
import com.syvivio.presentation.features.playbooks.PlayBookDetailScreen
import com.syvivio.presentation.features.playbooks.PlayCallSheetScreen
import com.syvivio.presentation.features.playbooks.PlaybooksScreen
import com.syvivio.presentation.features.playbooks.PlaybooksViewModel
import com.syvivio.presentation.features.playbooks.SelectPlaysScreen
import com.syvivio.presentation.features.playbooks.WristbandScreen
import com.syvivio.presentation.features.players.PlayersScreen
import com.syvivio.presentation.features.plays.PlayDetailScreen
import com.syvivio.presentation.features.plays.PlaysScreen
import com.syvivio.presentation.features.register.SignUpScreen
import com.syvivio.presentation.features.register.ValidateCloseBetaCodeScreen
import com.syvivio.presentation.features.routes.EditRoutesScreen
import com.syvivio.presentation.features.schedule.ScheduleScreen
import com.syvivio.presentation.features.setting.NotificationsScreen
import com.syvivio.presentation.features.setting.SettingsScreen
import com.syvivio.presentation.features.splash.SplashScreen
import com.syvivio.presentation.features.suggestions.SuggestionsScreen
import com.syvivio.presentation.features.teams.PaywallRefusal
import com.syvivio.presentation.features.teams.TeamDetailScreen
import com.syvivio.presentation.features.teams.TeamPaywallDialog
import com.syvivio.presentation.features.tutorials.TutorialsScreen
import com.syvivio.presentation.features.users.AccountScreen
import com.syvivio.presentation.features.whatsnew.WhatsNewScreen
import com.syvivio.presentation.navigation.TeamContentRoutes
import com.syvivio.presentation.theme.BaseTheme
import com.syvivio.usecases.TeamLiveSync
import kotlinx.coroutines.runBlocking
import org.koin.compose.KoinApplication
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun App(driver: SqlDriver) {
    // Keyed on the driver, so the schema work runs once per driver and always before Database
    // wraps it. createOrMigrate blocks until creation or migration has finished, so no query can
    // reach a table that is not there yet.
    val database = remember(driver) { createOrMigrate(driver); Database(driver) }
    // Every koinInject and koinViewModel call below resolves from this application, whose module
    // receives the database built above.
    KoinApplication(application = { modules(appModule(database)) }) {
        BaseTheme {
            val navController = rememberNavController()
            val appViewModel: AppViewModel = koinInject()
            val teamLiveSync: TeamLiveSync = koinInject()
            val entitlements: Entitlements = koinInject()
            // Holds the actions a screen puts into the top bar through LocalTopBarActionsSetter;
            // an empty lambda draws nothing.
            var topBarActions by remember { mutableStateOf<@Composable () -> Unit>({}) }
            var playGroundTopBarActions by remember { mutableStateOf<@Composable () -> Unit>({}) }
            // Null means no paywall dialog; otherwise the pair holds the refusal to show and
            // whether closing it also leaves the team.
            var paywall by remember { mutableStateOf<Pair<PaywallRefusal, Boolean>?>(null) }
            // Set by a CoachingLimited event; the banner's own dismiss sets it back to null.
            var banner by remember { mutableStateOf<InAppBannerData?>(null) }

            // Navigation requests from the view models go to the nav controller.
            val navigation by appViewModel.navigationState.collectAsState()
            // Restarts each time the collected request changes. A null value means nothing is
            // pending, so the effect then does nothing; after the nav controller takes a request,
            // the view model is told to clear it.
            LaunchedEffect(navigation) {
                navigation?.let { navController.navigateToData(it); appViewModel.clearLastNavigation() }
            }
            // Registered once per nav controller and removed on dispose, so the listener never
            // outlives this composition.
            DisposableEffect(navController) {
                val listener = NavController.OnDestinationChangedListener { _, destination, arguments ->
                    topBarActions = {}
                    playGroundTopBarActions = {}
                    // The route is the pattern, not the filled path, for example
                    // teams/{teamId}/formations/{formationId}?itemName={itemName}; itemName is
                    // null on routes without that argument.
                    appViewModel.setupToolbar(destination.route, arguments?.read { getStringOrNull("itemName") })
                    val teamId = arguments?.read { getStringOrNull("teamId") }
                    // Only routes that TeamContentRoutes marks as live-synced pass their teamId;
                    // any other destination, such as settings, sets the visible team to null.
                    teamLiveSync.setVisibleTeam(teamId.takeIf { TeamContentRoutes.isLiveSynced(destination.route) })
                }
                navController.addOnDestinationChangedListener(listener)
                onDispose { navController.removeOnDestinationChangedListener(listener) }
            }

            val lifecycleState by LocalLifecycleOwner.current.lifecycle.currentStateAsState()
            // Passes two flags: STARTED or later, then RESUMED or later. For example, STARTED
            // gives true and false, RESUMED gives true and true, and CREATED gives false and
            // false.
            LaunchedEffect(lifecycleState) {
                teamLiveSync.onLifecycleChanged(
                    lifecycleState.isAtLeast(Lifecycle.State.STARTED),
                    lifecycleState.isAtLeast(Lifecycle.State.RESUMED),
                )
            }
            // TeamLiveSync is the notification manager's team content receiver only while this
            // composition lives; the same instance is handed back on dispose.
            DisposableEffect(teamLiveSync) {
                NotificationManager.setTeamContentReceiver(teamLiveSync)
                onDispose { NotificationManager.clearTeamContentReceiver(teamLiveSync) }
            }

            // Keyed on Unit, so one collector runs for the whole composition. Expiry,
            // update-required and maintenance only post navigation requests, which come back
            // through navigationState above. A paywall block asks Entitlements for a way out for
            // the current team id, which is null when no team is open.
            LaunchedEffect(Unit) {
                appViewModel.sessionManagerEvents.collect { event ->
                    when (event) {
                        SessionEvent.SessionExpired -> appViewModel.navigateToLogin()
                        SessionEvent.UpdateRequired -> appViewModel.navigateToUpdateRequired()
                        SessionEvent.MaintenanceMode -> appViewModel.navigateToMaintenance()
                        is SessionEvent.PaywallBlocked -> paywall = PaywallRefusal(
                            message = event.message,
                            canSubscribe = event.canSubscribe,
                            wayOut = entitlements.wayOutOf(event.reason, appViewModel.currentTeamState.value?.id),
                        ) to event.closesTheTeam
                        is SessionEvent.CoachingLimited ->
                            banner = InAppBannerData(message = event.message, onDismiss = { banner = null })
                    }
                }
            }

            // Screens receive setters rather than the state itself, and each call replaces the
            // whole slot.
            CompositionLocalProvider(
                LocalTopBarActionsSetter provides { topBarActions = it },
                PlayGroundTopBarActionsSetter provides { playGroundTopBarActions = it },
            ) {
                // Playground actions are drawn before the screen's own. The lambda reads both
                // states, so setting either one redraws the top bar.
                AppShell(navController, appViewModel, { playGroundTopBarActions(); topBarActions() }, banner) {
                    NavHost(navController, startDestination = "splash") {
                        composable("splash") { SplashScreen(navController) }
                        composable("login") { LoginScreen(navController) }
                        composable("restorePassword") { RestorePasswordScreen(navController) }
                        composable("signup") { SignUpScreen(navController) }
                        composable("validateCloseBetaCode") { ValidateCloseBetaCodeScreen(navController) }
                        composable("home") { EntryScreen(navController) }
                        composable("teams/{teamId}") { TeamDetailScreen(navController) }
                        composable(TeamContentRoutes.PLAYS) { PlaysScreen(navController) }
                        composable(TeamContentRoutes.PLAY_DETAIL) { PlayDetailScreen(navController) }
                        // The graph's back-stack entry stays while any of its screens is on the
                        // stack, which lets the three playbook screens below share one view model.
                        // The call sheet and wristband screens take their own.
                        navigation(startDestination = TeamContentRoutes.PLAYBOOKS, route = "playbookGraph") {
                            composable(TeamContentRoutes.PLAYBOOKS) {
                                PlaybooksScreen(navController, viewModel = playbooksViewModel(navController, it))
                            }
                            composable(TeamContentRoutes.PLAYBOOK_DETAIL) {
                                PlayBookDetailScreen(navController, viewModel = playbooksViewModel(navController, it))
                            }
                            composable("teams/{teamId}/playbooks/{playBookId}/selectPlays") {
                                SelectPlaysScreen(navController, viewModel = playbooksViewModel(navController, it))
                            }
                            composable(TeamContentRoutes.CALL_SHEET) { PlayCallSheetScreen(navController) }
                            composable("teams/{teamId}/playbooks/{playBookId}/export/wristband") { WristbandScreen(navController) }
                        }
                        composable(TeamContentRoutes.LIBRARY) { LibraryScreen(navController) }
                        // The optional itemName query argument is what the destination listener
                        // reads for the toolbar title.
                        composable("teams/{teamId}/formations/{formationId}?itemName={itemName}") { EditFormationsScreen(navController) }
                        composable("teams/{teamId}/routes/{editRouteRouteId}?itemName={itemName}") { EditRoutesScreen(navController) }
                        composable("teams/{teamId}/combos/{editComboId}?itemName={itemName}") { EditCombosScreen(navController) }
                        composable("teams/{teamId}/players") { PlayersScreen(navController) }
                        composable("teams/{teamId}/activity") { TeamActivityScreen(navController) }
                        composable("teams/{teamId}/schedule") { ScheduleScreen(navController) }
                        // The schedule list and a single event both open ScheduleScreen; the
                        // second route adds an eventId argument.
                        composable("teams/{teamId}/schedule/{eventId}") { ScheduleScreen(navController) }
                        // Resources and management both show the coming-soon placeholder.
                        composable("teams/{teamId}/resources") { ComingSoonScreen(navController) }
                        composable("teams/{teamId}/management") { ComingSoonScreen(navController) }
                        composable("account") { AccountScreen(navController) }
                        composable("settings") { SettingsScreen(navController) }
                        composable("notifications") { NotificationsScreen() }
                        composable("whatsNew") { WhatsNewScreen(navController) }
                        composable("tutorials") { TutorialsScreen() }
                        composable("suggestions") { SuggestionsScreen(navController) }
                        composable("maintenance") { MaintenanceScreen(navController) }
                        composable("updateRequired") { UpdateRequiredScreen(navController) }
                    }
                }
            }

            // Drawn after the shell, so the dialog sits above it for as long as paywall is
            // non-null.
            paywall?.let { (refusal, closesTheTeam) ->
                // A block that closes the team leaves it once the dialog is closed.
                val close: () -> Unit = { paywall = null; if (closesTheTeam) appViewModel.closeRefusedTeam() }
                // Subscribing and dismissing run the same close, so both clear the dialog and, for
                // a closing block, also leave the team.
                TeamPaywallDialog(refusal, koinViewModel(), onSubscribe = close, onDismiss = close)
            }
        }
    }
}

/** The playbook screens share one PlaybooksViewModel, held by the playbookGraph entry. */
@Composable
private fun playbooksViewModel(navController: NavController, entry: NavBackStackEntry): PlaybooksViewModel =
    koinViewModel(viewModelStoreOwner = remember(entry) { navController.getBackStackEntry("playbookGraph") })

/** Creates the schema on a new database file, or migrates an older one up to [Database.Schema]'s version. */
fun createOrMigrate(driver: SqlDriver) = runBlocking {
    val schema = Database.Schema
    // Reads SQLite's user_version. An empty result or a null column counts as 0, which is also
    // what a newly created file reports.
    val current = driver.executeQuery(null, "PRAGMA user_version", { cursor ->
        QueryResult.Value(if (cursor.next().value) cursor.getLong(0) ?: 0L else 0L)
    }, 0).value
    // Version 0 creates the schema, a lower version migrates from it up to schema.version, and an
    // equal or higher one changes nothing. For example, a file at 3 with schema version 5 runs
    // migrate(3, 5) and is then stamped 5, while a file already at 5 is left as it is.
    if (current == 0L) schema.create(driver).await()
    else if (current < schema.version) schema.migrate(driver, current, schema.version).await()
    // PRAGMA takes no bound parameters; the version is the schema's own constant.
    if (current < schema.version) driver.execute(null, "PRAGMA user_version = ${schema.version}", 0)
}
