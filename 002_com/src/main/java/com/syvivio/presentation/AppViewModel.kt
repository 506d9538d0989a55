/*
 * Holds the shell state that screens and the top-level scaffold share: toolbar title, subtitle,
 * navigation icon, FAB, drawer and bar visibility, dialogs, snackbars, search text, and the
 * current team with its cached role. Screens ask for navigation through the navigate methods. Each
 * one writes a single NavigationData request into navigationState for the navigation layer to
 * carry out, often after updating the current team, role and team unit. When the route changes,
 * setupToolbar maps the route template to toolbar settings, and the screenHas methods decide which
 * chrome to show. The bottom-bar check reads the icon that setupToolbar just set, so it must run
 * after it. Logout, account deletion, invitations, event responses and logging run use cases in
 * viewModelScope and pass each flow to a collector object.
 */
package com.syvivio.presentation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Edit
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.Category
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Route
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.SessionEvent
import com.syvivio.domain.base.SessionManager
import com.syvivio.domain.members.TeamMemberRole
import com.syvivio.domain.schedule.EventResponse
import com.syvivio.domain.schedule.ScheduleEvent
import com.syvivio.presentation.components.InfoDialogData
import com.syvivio.presentation.navigation.NavigationData
import com.syvivio.usecases.DeleteAccountUseCase
import com.syvivio.usecases.LogEventUseCase
import com.syvivio.usecases.LogoutUseCase
import com.syvivio.usecases.SendFirebaseTokenUseCase
import com.syvivio.usecases.SetCurrentTeamUseCase
import com.syvivio.usecases.schedule.RespondScheduleEventUseCase
import com.syvivio.usecases.teams.AcceptTeamInvitationUseCase
import com.syvivio.usecases.teams.CancelInvitationUseCase
import com.syvivio.usecases.users.GetMyRoleUseCase
import com.syvivio.usecases.users.IsUserLoggedInUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.net.URLEncoder

/**
 * Its only dependencies are the session manager and use cases. The only state it keeps is its
 * flows plus the cached role and team unit, so all of that outlives any single screen for as long
 * as the ViewModel lives.
 */
class AppViewModel(
    private val sessionManager: SessionManager,
    private val logEventUseCase: LogEventUseCase,
    private val logoutUseCase: LogoutUseCase,
    private val deleteAccountUseCase: DeleteAccountUseCase,
    private val isUserLoggedInUseCase: IsUserLoggedInUseCase,
    private val getMyRoleUseCase: GetMyRoleUseCase,
    private val sendFirebaseTokenUseCase: SendFirebaseTokenUseCase,
    private val respondScheduleEventUseCase: RespondScheduleEventUseCase,
    private val acceptTeamInvitationUseCase: AcceptTeamInvitationUseCase,
    private val cancelInvitationUseCase: CancelInvitationUseCase,
    private val setCurrentTeamUseCase: SetCurrentTeamUseCase
) : ViewModel() {
    
    // Session events from SessionManager
    val sessionManagerEvents: SharedFlow<SessionEvent> = sessionManager.events
    
    // Login state
    internal val _isUserLoggedInState = MutableStateFlow(false)
    /**
     * Starts false. The backing field is internal rather than private so code in the same module
     * can write it; none of the methods in this class does.
     */
    val isUserLoggedInState: StateFlow<Boolean> = _isUserLoggedInState.asStateFlow()
    
    // Screen title state
    private val _screenTitleState = MutableStateFlow("SyviVio")
    /**
     * Starts as the app name and keeps whatever updateScreenName last set. Routes that
     * setupToolbar does not list leave it unchanged.
     */
    val screenTitleState: StateFlow<String> = _screenTitleState.asStateFlow()

    /** Subtitle shown below the title in the top bar. */
    private val _screenSubtitleState = MutableStateFlow<String?>(null)
    /**
     * Every setupToolbar call clears this to null, so a screen that wants a subtitle must set it
     * after the toolbar has been set up for its route.
     */
    val screenSubtitleState: StateFlow<String?> = _screenSubtitleState.asStateFlow()

    /** Rename callback for the toolbar title (null = none). */
    private val _screenTitleRenameState = MutableStateFlow<(() -> Unit)?>(null)
    /**
     * Like the subtitle, this is reset by each setupToolbar call, so the rename action has to be
     * installed again after each screen change.
     */
    val screenTitleRenameState: StateFlow<(() -> Unit)?> = _screenTitleRenameState.asStateFlow()
    
    // Navigation state
    internal val _navigationState = MutableStateFlow<NavigationData?>(null)
    /**
     * Holds the latest navigation request, or null once it has been handled. StateFlow skips a
     * value equal to the current one, so a request identical to the last one only emits again
     * after clearLastNavigation has set null in between.
     */
    val navigationState: StateFlow<NavigationData?> = _navigationState.asStateFlow()
    
    // Navigation icon state
    private val _navigationIconState = MutableStateFlow(NavigationIcon.MENU)
    /**
     * Starts at MENU. setupToolbar changes it only for the routes it names, and screenHasBottomBar
     * reads its current value.
     */
    val navigationIconState: StateFlow<NavigationIcon> = _navigationIconState.asStateFlow()
    
    // FAB icon state
    private val _fabIconState = MutableStateFlow<ImageVector?>(null)
    /**
     * Null means no FAB. On team screens the icon depends on myRole, so the role must be cached
     * before setupToolbar runs.
     */
    val fabIconState: StateFlow<ImageVector?> = _fabIconState.asStateFlow()
    
    // Has lateral menu state
    private val _hasLateralMenuState = MutableStateFlow(false)
    /**
     * Written only through the private setHasLateralMenu, which only setupToolbar calls.
     */
    val hasLateralMenuState: StateFlow<Boolean> = _hasLateralMenuState.asStateFlow()
    
    // Menu click flow
    private val _menuClickedFlow = MutableSharedFlow<Unit>()
    /**
     * Built with no replay and no buffer. emit waits for the collectors that are active, and drops
     * the click if nothing is collecting, so only screens already subscribed see a click.
     */
    val menuClickedFlow: SharedFlow<Unit> = _menuClickedFlow
    
    // FAB click flow
    private val _fabClickedFlow = MutableSharedFlow<Unit>()
    /**
     * Same delivery rules as the menu click flow. A screen collects it to react to the FAB that
     * setupToolbar chose.
     */
    val fabClickedFlow: SharedFlow<Unit> = _fabClickedFlow
    
    // Current team state
    private val _currentTeamState = MutableStateFlow<Team?>(null)
    /**
     * Null when no team is selected. The team navigate methods read its id from here and fall back
     * to a plain Home request when it is null.
     */
    val currentTeamState: StateFlow<Team?> = _currentTeamState
    
    // Search query state — cleared on screen change via setupToolbar
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()
    
    // Basic dialog title and body state
    private val _basicDialogTitleAndBodyState = MutableStateFlow<Pair<String, String>?>(null)
    /**
     * A title and body pair; null hides the basic dialog. showBasicDialog sets it and
     * closeBasicDialog clears it.
     */
    val basicDialogTitleAndBodyState: StateFlow<Pair<String, String>?> = _basicDialogTitleAndBodyState

    // Rich info dialog state (null = hidden)
    private val _infoDialogDataState = MutableStateFlow<InfoDialogData?>(null)
    val infoDialogDataState: StateFlow<InfoDialogData?> = _infoDialogDataState.asStateFlow()

    // Snackbar message flow
    private val _snackbarMessageFlow = MutableSharedFlow<String>()
    /**
     * No replay, so a message emitted while no snackbar host is collecting is dropped.
     */
    val snackbarMessageFlow: SharedFlow<String> = _snackbarMessageFlow
    
    // Same dialog state under the name some screens read
    val infoDialogData: StateFlow<InfoDialogData?> get() = infoDialogDataState

    // Whether a playbook edit is saved on this device but not yet on the server
    private val _pendingPlaybookSaveState = MutableStateFlow(false)
    /**
     * Changed only through setPendingPlaybookSave. Neither navigation nor team clearing resets it.
     */
    val pendingPlaybookSaveState: StateFlow<Boolean> = _pendingPlaybookSaveState.asStateFlow()

    // Set while a screen shows a full-width preview that the shell's back action closes first
    private val _closePreviewCallbackState = MutableStateFlow<(() -> Unit)?>(null)
    /**
     * setupToolbar does not clear this, so a screen that sets it must call
     * unsetClosePreviewCallback when the preview closes or the screen leaves. Otherwise the old
     * callback stays published.
     */
    val closePreviewCallbackState: StateFlow<(() -> Unit)?> = _closePreviewCallbackState.asStateFlow()

    // Whether the shell hides its top bar for the current screen
    private val _topBarHiddenState = MutableStateFlow(false)
    /**
     * setupToolbar leaves this alone as well, so it keeps its value across screens until
     * hideTopBarState changes it.
     */
    val topBarHiddenState: StateFlow<Boolean> = _topBarHiddenState.asStateFlow()

    // Private role state (cached after getMyRoleUseCase call)
    private var myRole: TeamMemberRole? = null
    
    // Current team unit
    var currentTeamUnit: TeamUnit? = null
    
    // Basic dialog
    fun showBasicDialog(title: String, message: String) {
        // The dialog state is set inside a coroutine after the log event is queued. logEvent
        // launches its own coroutine on Dispatchers.Default, so logging does not hold up the
        // dialog.
        viewModelScope.launch {
            logEvent("showBasicDialog", listOf("title" to title, "message" to message))
            _basicDialogTitleAndBodyState.value = Pair(title, message)
        }
    }
    
    // Show a rich info dialog
    fun showInfoDialog(data: InfoDialogData) {
        // Replaces any dialog already shown; only one info dialog is held at a time.
        _infoDialogDataState.value = data
    }
    
    fun hideInfoDialog() {
        // The same flow backs infoDialogData, so hiding here hides it for readers of either name.
        _infoDialogDataState.value = null
    }
    
    fun closeBasicDialog() {
        // Unlike showBasicDialog, closing is synchronous and is not logged.
        _basicDialogTitleAndBodyState.value = null
    }

    // Show a snackbar message
    fun showSnackbar(message: String) {
        // emit runs in a coroutine because it can suspend while collectors receive the message.
        viewModelScope.launch { _snackbarMessageFlow.emit(message) }
    }
    
    // Short message, as a snackbar
    val toast: (String) -> Unit = ::showSnackbar

    fun setPendingPlaybookSave(pending: Boolean) {
        _pendingPlaybookSaveState.value = pending
    }

    fun setClosePreviewCallback(callback: () -> Unit) {
        // Replaces any callback already set; only the latest one is kept.
        _closePreviewCallbackState.value = callback
    }

    fun unsetClosePreviewCallback() {
        _closePreviewCallbackState.value = null
    }

    fun hideTopBarState(hide: Boolean) {
        // Passing true hides the bar until a later call passes false.
        _topBarHiddenState.value = hide
    }

    // The user closed a merge notice without acting on it
    fun onMergeNoticeDismissed() {
        // Only logs the dismissal and changes no state.
        logEvent("merge_notice_dismissed")
    }

    // Logout
    fun logout() {
        viewModelScope.launch {
            // Collection runs in viewModelScope, so it stops if the ViewModel is cleared. The
            // collector is given this ViewModel instance.
            logoutUseCase().collect(LogoutCollector(this@AppViewModel))
        }
    }
    
    // Delete account
    fun deleteAccount() {
        viewModelScope.launch {
            // Same pattern as logout: the use case's flow goes to a collector that holds this
            // ViewModel.
            deleteAccountUseCase().collect(DeleteAccountCollector(this@AppViewModel))
        }
    }
    
    // Firebase token
    fun sendTokenToBackend(token: String) {
        viewModelScope.launch {
            // Fire-and-forget; the caller gets no result back.
            sendFirebaseTokenUseCase.run(token)
        }
    }
    
    // Menu option click
    fun onMenuOptionClick() {
        viewModelScope.launch {
            // Emission goes through a coroutine because emit suspends until every active
            // subscriber has taken the event.
            _menuClickedFlow.emit(Unit)
        }
    }
    
    // FAB click
    fun onFabClick() {
        viewModelScope.launch {
            _fabClickedFlow.emit(Unit)
        }
    }
    
    // Update screen name
    fun updateScreenName(title: String) {
        // Setting the same title again causes no new emission, because StateFlow drops equal
        // values.
        _screenTitleState.value = title
    }

    fun setSearchQuery(query: String) {
        // Any later setupToolbar call resets this to an empty string.
        _searchQuery.value = query
    }

    /** Set a subtitle for the toolbar. Pass null to clear. */
    fun updateScreenSubtitle(subtitle: String?) {
        _screenSubtitleState.value = subtitle
    }

    /** Set the rename callback for the toolbar title. Pass null to clear. */
    fun setScreenTitleRename(onRename: (() -> Unit)?) {
        _screenTitleRenameState.value = onRename
    }
    
    // Set navigation icon
    fun setNavigationIcon(navigationIcon: NavigationIcon) {
        _navigationIconState.value = navigationIcon
    }
    
    // Set has lateral menu
    private fun setHasLateralMenu(show: Boolean) {
        // Private, so only setupToolbar decides whether the lateral menu shows.
        _hasLateralMenuState.value = show
    }
    
    // Set FAB button
    fun setFabButton(fabIcon: ImageVector?) {
        // Null removes the FAB.
        _fabIconState.value = fabIcon
    }
    
    // Log open screen event
    fun logOpenScreenEvent(screenName: String) {
        // Runs on Dispatchers.Default and collects into a shared collector object, so callers
        // return at once.
        viewModelScope.launch(Dispatchers.Default) {
            logEventUseCase(LogEventUseCase.openScreenEvent(screenName)).collect(LogOpenScreenEventCollector)
        }
    }
    
    // Log regular event
    fun logEvent(eventName: String, eventParams: List<Pair<String, String>>? = null) {
        viewModelScope.launch(Dispatchers.Default) {
            // Params default to null and are passed unchanged to regularEvent. The launch returns
            // immediately, so callers never wait for logging.
            logEventUseCase(LogEventUseCase.regularEvent(eventName, eventParams)).collect(LogEventCollector)
        }
    }
    
    // Log regular event from a single-param variant
    fun logEvent(eventName: String, eventParam: Pair<String, String>) {
        // Wraps the single pair into a one-element list, e.g. ("tab" to "routes") becomes
        // listOf("tab" to "routes"), and delegates to the list overload.
        logEvent(eventName, listOf(eventParam))
    }
    
    // Setup toolbar based on navigation route.
    fun setupToolbar(route: String?, itemName: String?) {
        // Always reset search when entering any new screen.
        _searchQuery.value = ""
        // Always reset subtitle and rename callback when entering any new screen.
        updateScreenSubtitle(null)
        setScreenTitleRename(null)

        // Matches the exact route template, not a filled-in path:
        // "teams/{teamId}/plays?category={categoryId}" matches, "teams/7/plays" does not. An
        // unlisted route leaves title, icon, FAB and lateral menu as the previous screen set them.
        // The FAB choice reads myRole, so call setCurrentTeam or a team navigate method first;
        // with no cached role, every role-gated FAB is hidden.
        when (route) {
            // Entry and auth routes, including a null route, only hide the FAB and lateral menu.
            // Title and navigation icon keep their old values.
            null, "splash", "login", "signup", "validateCloseBetaCode" -> {
                setFabButton(null)
                setHasLateralMenu(false)
            }

            "home" -> {
                // Home also hides the FAB and lateral menu and leaves the title untouched.
                setFabButton(null)
                setHasLateralMenu(false)
            }

            "teams/{teamId}" -> {
                // Dashboard — no title in top bar
                updateScreenName("")
                setNavigationIcon(NavigationIcon.MENU)
                // Coach permissions on the cached role give an Add FAB. A null role makes the safe
                // call give null, which is not true, so no FAB shows.
                setFabButton(if (myRole?.hasCoachPermissions() == true) Icons.Default.Add else null)
                setHasLateralMenu(true)
            }
            "teams/{teamId}/plays?category={categoryId}" -> {
                updateScreenName("Plays")
                setNavigationIcon(NavigationIcon.MENU)
                setFabButton(if (myRole?.hasCoachPermissions() == true) Icons.Default.Add else null)
                setHasLateralMenu(true)
            }
            "teams/{teamId}/plays/{playId}?itemName={itemName}" -> {
                // The title is the itemName route argument when present, else a fixed label.
                // Formation, route and combo detail follow the same rule.
                updateScreenName(itemName ?: "Play Detail")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/library?tab={tab}" -> {
                updateScreenName("Library")
                setNavigationIcon(NavigationIcon.MENU)
                setFabButton(if (myRole?.hasCoachPermissions() == true) Icons.Default.Add else null)
                // Unlike plays and playbooks, Library can show the FAB but never the lateral menu.
                setHasLateralMenu(false)
            }
            "teams/{teamId}/formations/{formationId}?itemName={itemName}" -> {
                updateScreenName(itemName ?: "Formation Detail")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/routes/{editRouteRouteId}?itemName={itemName}" -> {
                updateScreenName(itemName ?: "Route Detail")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/combos/{editComboId}?itemName={itemName}" -> {
                updateScreenName(itemName ?: "Combo Detail")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/players" -> {
                updateScreenName("Members")
                setNavigationIcon(NavigationIcon.BACK)
                // Members gates its FAB on admin rather than coach permissions, as the two
                // schedule routes do.
                setFabButton(if (myRole?.hasAdminPermissions() == true) Icons.Default.Add else null)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/playbooks" -> {
                updateScreenName("Playbooks")
                setNavigationIcon(NavigationIcon.MENU)
                setFabButton(if (myRole?.hasCoachPermissions() == true) Icons.Default.Add else null)
                setHasLateralMenu(true)
            }
            "teams/{teamId}/playbooks/{playBookId}?itemName={itemName}" -> {
                updateScreenName(itemName ?: "Playbook Detail")
                setNavigationIcon(NavigationIcon.BACK)
                // Coaches get an Edit FAB here instead of Add.
                setFabButton(if (myRole?.hasCoachPermissions() == true) Icons.Default.Edit else null)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/playbooks/{playBookId}/selectPlays" -> {
                updateScreenName("Select plays")
                setNavigationIcon(NavigationIcon.BACK)
                // The Check FAB is shown regardless of role.
                setFabButton(Icons.Default.Check)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/playbooks/{playBookId}/export/callsheet" -> {
                updateScreenName("Play Call Sheet")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/playbooks/{playBookId}/export/wristband" -> {
                updateScreenName("Wristband")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/activity" -> {
                updateScreenName("Activity")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/schedule" -> {
                updateScreenName("Schedule")
                setNavigationIcon(NavigationIcon.MENU)
                setFabButton(if (myRole?.hasAdminPermissions() == true) Icons.Default.Add else null)
                setHasLateralMenu(true)
            }
            "teams/{teamId}/schedule/{eventId}" -> {
                // Event detail keeps the Schedule title and the admin Add FAB. It also keeps the
                // lateral menu even though its icon is BACK.
                updateScreenName("Schedule")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(if (myRole?.hasAdminPermissions() == true) Icons.Default.Add else null)
                setHasLateralMenu(true)
            }
            "teams/{teamId}/resources" -> {
                updateScreenName("Resources")
                setNavigationIcon(NavigationIcon.MENU)
                setFabButton(null)
                setHasLateralMenu(true)
            }
            "teams/{teamId}/management" -> {
                updateScreenName("Management")
                setNavigationIcon(NavigationIcon.MENU)
                setFabButton(null)
                setHasLateralMenu(true)
            }
            "suggestions" -> {
                updateScreenName("Suggestions")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
            }
            "account" -> {
                updateScreenName("Account")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "settings" -> {
                updateScreenName("Preferences")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "notifications" -> {
                updateScreenName("Notifications")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "whatsNew" -> {
                updateScreenName("What's new")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "tutorials" -> {
                updateScreenName("Tutorials")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "updateRequired" -> {
                updateScreenName("Update Required")
                // Update-required and maintenance use a CLOSE icon instead of BACK or MENU.
                setNavigationIcon(NavigationIcon.CLOSE)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "maintenance" -> {
                updateScreenName("Maintenance")
                setNavigationIcon(NavigationIcon.CLOSE)
                setFabButton(null)
                setHasLateralMenu(false)
            }
        }
    }
    
    // Check if screen has a drawer (all /teams/... routes)
    fun screenHasDrawer(route: String?): Boolean {
        // Works on route templates: "teams/{teamId}/schedule" gives true, while "home" and null
        // give false.
        return route != null && route.startsWith("teams/")
    }
    
    // Check if screen has toolbar
    fun screenHasToolbar(route: String?): Boolean {
        // A teams/ route has a toolbar unless it is play, formation or combo detail, or activity;
        // route detail and playbook detail keep it. For example,
        // "teams/{teamId}/routes/{editRouteRouteId}?itemName={itemName}" gives true and
        // "teams/{teamId}/formations/{formationId}?itemName={itemName}" gives false. Outside
        // teams/, only routes starting with "suggestions" and the five exact routes listed
        // qualify.
        return (route != null && route.startsWith("teams/")
            // Detail screens without a toolbar
            && !route.startsWith("teams/{teamId}/plays/{playId}")
            && !route.startsWith("teams/{teamId}/formations/")
            && !route.startsWith("teams/{teamId}/combos/")
            // Activity has no toolbar
            && !route.startsWith("teams/{teamId}/activity")) ||
            (route != null && route.startsWith("suggestions")) ||
            route == "account" ||
            route == "settings" ||
            route == "notifications" ||
            route == "whatsNew" ||
            route == "tutorials"
    }
    
    /**
     * Reads navigationIconState, so it only gives the right answer after setupToolbar has run for
     * the same route. Traced: the playbooks list with MENU gives true; members with BACK gives
     * true through the exception; home and playbook detail give false because they are not list
     * screens.
     */
    fun screenHasBottomBar(route: String?): Boolean {
        // Top-level list screens (drawer items)
        val isListScreen = route == "teams/{teamId}" ||
                route == "teams/{teamId}/plays?category={categoryId}" ||
                route == "teams/{teamId}/playbooks" ||
                (route != null && route.startsWith("teams/{teamId}/library")) ||
                route == "teams/{teamId}/schedule" ||
                route == "teams/{teamId}/schedule/{eventId}" ||
                route == "teams/{teamId}/players"

        // Screens showing a back arrow hide the bottom bar,
        // except members and schedule event detail.
        val isBackSubScreen = navigationIconState.value == NavigationIcon.BACK &&
                route != "teams/{teamId}/players" &&
                route != "teams/{teamId}/schedule/{eventId}"

        return isListScreen && !isBackSubScreen
    }
    
    // Clear the current team (on logout or go to Home without team context)
    fun clearCurrentTeam() {
        // Drops team and role but, unlike navigateToHome, leaves currentTeamUnit and navigation
        // untouched.
        _currentTeamState.value = null
        myRole = null
    }

    // Persist the current team
    private fun persistCurrentTeam(team: Team) {
        viewModelScope.launch(Dispatchers.Default) {
            // Runs on Dispatchers.Default without being awaited, so callers continue before the
            // team is stored.
            setCurrentTeamUseCase(team).collect(PersistCurrentTeamCollector)
        }
    }

    // User closed the refused team; clear the persisted team and go Home.
    fun closeRefusedTeam() {
        viewModelScope.launch(Dispatchers.Default) {
            // Clearing the stored team is launched but not awaited, so navigateToHome runs before
            // the use case finishes.
            setCurrentTeamUseCase(null).collect(CloseRefusedTeamCollector)
        }
        navigateToHome()
    }

    // Set or clear the current team
    fun setCurrentTeam(team: Team?) {
        _currentTeamState.value = team
        // The role is looked up synchronously with run, so the permission checks are current as
        // soon as this returns. A null team clears the role.
        myRole = team?.let { getMyRoleUseCase.run(it) }
    }
    
    // Load user data
    fun loadUserData() {
        viewModelScope.launch {
            // The login check's flow goes to a collector that receives this ViewModel.
            isUserLoggedInUseCase().collect(LoadUserDataCollector(this@AppViewModel))
        }
    }
    
    // Respond schedule event
    fun respondScheduleEvent(teamId: String, eventId: Int, response: EventResponse) {
        viewModelScope.launch {
            // Collected by a shared collector object; nothing in this class changes state with the
            // response.
            respondScheduleEventUseCase(RespondScheduleEventUseCase.Params(teamId, eventId, response)).collect(
                RespondScheduleEventCollector
            )
        }
    }
    
    // Accept team invitation
    fun acceptTeamInvitation(teamId: String, invitationId: Long) {
        viewModelScope.launch {
            // This collector gets the team id as well as this ViewModel.
            acceptTeamInvitationUseCase(AcceptTeamInvitationUseCase.Params(teamId, invitationId)).collect(
                AcceptTeamInvitationCollector(this@AppViewModel, teamId)
            )
        }
    }
    
    // Cancel team invitation
    fun cancelTeamInvitation(teamId: String, invitationId: Long) {
        viewModelScope.launch {
            cancelInvitationUseCase(CancelInvitationUseCase.Params(teamId, invitationId)).collect(
                CancelTeamInvitationCollector
            )
        }
    }
    
    // Permission checks — read from cached myRole (set in setCurrentTeam / navigateToTeamDetail)
    fun hasPlayerPermissions(): Boolean = myRole?.hasPlayerPermissions() ?: false
    fun hasCoachPermissions(): Boolean = myRole?.hasCoachPermissions() ?: false
    fun hasAdminPermissions(): Boolean = myRole?.hasAdminPermissions() ?: false
    /**
     * Compares the role directly with Owner instead of asking the role for a permission level.
     * With no cached role it gives false.
     */
    fun meIsOwner(): Boolean = myRole == TeamMemberRole.Owner
    
    // Navigation methods
    fun clearLastNavigation() {
        // Call after the request has been carried out; until then the last request stays in the
        // flow.
        _navigationState.value = null
    }
    
    fun navigateToHome() {
        // Clears team, role and unit before publishing the request, so the home screen starts with
        // no team. inclusive with clearBackStack asks the navigation layer to drop the whole back
        // stack.
        _currentTeamState.value = null
        myRole = null
        currentTeamUnit = null
        _navigationState.value = NavigationData(
            route = "home",
            inclusive = true,
            clearBackStack = true
        )
    }
    
    fun navigateToLogin() {
        // Clears team state as navigateToHome does, then asks to pop up to and including home
        // before showing login.
        _currentTeamState.value = null
        myRole = null
        currentTeamUnit = null
        _navigationState.value = NavigationData(
            route = "login",
            inclusive = true,
            popUpTo = "home"
        )
    }
    
    /**
     * This uses popBackStack instead of inclusive/clearBackStack, unlike navigateToHome. The
     * two are different requests to the navigation layer.
     */
    fun navigateBackToHome() {
        // Clears team state the same way as navigateToHome.
        _currentTeamState.value = null
        myRole = null
        currentTeamUnit = null
        _navigationState.value = NavigationData(
            route = "home",
            popBackStack = true,
            inclusive = false
        )
    }
    
    fun navigateToTeamDetail(team: Team) {
        // Sets the team and cached role before the navigation request, so setupToolbar on the
        // dashboard already sees the role. The team is then stored in the background.
        _currentTeamState.value = team
        myRole = getMyRoleUseCase.run(team)
        _navigationState.value = NavigationData(
            route = "teams/${team.id}",
            popUpTo = "home",
            inclusive = true
        )
        persistCurrentTeam(team)
    }
    
    fun navigateToTeamPlays(team: Team) {
        _currentTeamState.value = team
        myRole = getMyRoleUseCase.run(team)
        // Forces the unit to Offense. The path has no category query, e.g. team 7 gives
        // "teams/7/plays".
        currentTeamUnit = TeamUnit.Offense
        _navigationState.value = NavigationData(
            route = "teams/${team.id}/plays",
            popUpTo = "home",
            inclusive = true
        )
        persistCurrentTeam(team)
    }

    /**
     * Only publishes the request. Team, role and unit stay as they are and nothing is stored, so
     * the matching team must already be current.
     */
    internal fun navigateToTeamDetail(teamId: String) {
        _navigationState.value = NavigationData(
            route = "teams/$teamId",
            popUpTo = "home",
            inclusive = true
        )
    }
    
    // Navigate to Inicio (dashboard) for the current team
    fun navigateToTeamHome() {
        // Reuses the current team. With none, it falls back to a plain Home request that keeps the
        // back stack as it is.
        val team = currentTeamState.value
        if (team != null) {
            _navigationState.value = NavigationData(
                route = "teams/${team.id}",
                inclusive = true,
                popUpTo = "home"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    // Navigate to Plays — clears currentTeamUnit
    fun navigateToAllPlays() {
        // The unit is cleared even when there is no team and the Home fallback is taken.
        currentTeamUnit = null
        val team = currentTeamState.value
        if (team != null) {
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/plays",
                popUpTo = "teams/{teamId}"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    fun navigateToOffense() {
        currentTeamUnit = TeamUnit.Offense
        // navigateToPlayBooks leaves the unit alone, so the value set here carries into the
        // playbooks screen.
        navigateToPlayBooks()
    }
    
    fun navigateToDefense() {
        currentTeamUnit = TeamUnit.Defense
        navigateToPlayBooks()
    }
    
    fun navigateToSuggestions() {
        // Suggestions leaves the team context: team, role and unit are cleared, and home stays on
        // the stack because inclusive is false.
        _currentTeamState.value = null
        myRole = null
        currentTeamUnit = null
        _navigationState.value = NavigationData(
            route = "suggestions",
            inclusive = false,
            popUpTo = "home"
        )
    }
    
    fun navigateToAccount() {
        // Account, settings, notifications, what's new and tutorials are pushed with no pop
        // options over the current screen, and team state is kept.
        _navigationState.value = NavigationData(route = "account")
    }
    
    fun navigateToSettings() {
        _navigationState.value = NavigationData(route = "settings")
    }
    
    fun navigateToNotifications() {
        _navigationState.value = NavigationData(route = "notifications")
    }
    
    fun navigateToWhatsNew() {
        _navigationState.value = NavigationData(route = "whatsNew")
    }
    
    fun navigateToTutorials() {
        _navigationState.value = NavigationData(route = "tutorials")
    }
    
    // Playbooks
    fun navigateToPlayBooks() {
        // Does not touch currentTeamUnit, so an Offense or Defense value set by navigateToOffense
        // or navigateToDefense survives.
        val team = currentTeamState.value
        if (team != null) {
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/playbooks",
                popUpTo = "teams/{teamId}"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    fun navigateToPlayBookDetail(playBook: PlayBook) {
        val team = currentTeamState.value
        if (team != null) {
            // The name is percent-encoded for the itemName query, which setupToolbar uses as the
            // title. For example, "Red Zone" becomes "Red%20Zone"; a literal "+" is first encoded
            // as "%2B", so the replace only turns encoded spaces into %20.
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/playbooks/${playBook.id}?itemName=${encodeRouteArg(playBook.name)}"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    fun navigateToPlayBookSelectPlays(playBook: PlayBook) {
        val team = currentTeamState.value
        if (team != null) {
            // A plain push with no itemName, so the title comes from setupToolbar's fixed text.
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/playbooks/${playBook.id}/selectPlays"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    fun navigateToPlayBookCallSheet(playBook: PlayBook) {
        val team = currentTeamState.value
        if (team != null) {
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/playbooks/${playBook.id}/export/callsheet"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    fun navigateToPlayBookWristband(playBook: PlayBook) {
        val team = currentTeamState.value
        if (team != null) {
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/playbooks/${playBook.id}/export/wristband"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }

    @Deprecated("Use navigateToPlayBookWristband instead", ReplaceWith("navigateToPlayBookWristband(playBook)"))
    fun navigateToPlayBookCreateWristband(playBook: PlayBook) {
        // Only forwards to navigateToPlayBookWristband.
        navigateToPlayBookWristband(playBook)
    }
    // Plays
    fun navigateToPlays(category: Category? = null) {
        val team = currentTeamState.value
        if (team != null) {
            // With a category, "?category=<id>" is appended and popUpTo is null. Without one, the
            // path has no query and popUpTo is "teams/{teamId}". For example, category id 7 gives
            // "teams/<teamId>/plays?category=7".
            val categoryId = category?.id?.let { "?category=$it" } ?: ""
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/plays$categoryId",
                popUpTo = if (category == null) "teams/{teamId}" else null
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    fun navigateToPlayDetail(play: Play) {
        val team = currentTeamState.value
        if (team != null) {
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/plays/${play.id}?itemName=${encodeRouteArg(play.name)}"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    /**
     * popToTeamHome false sends a null popUpTo. The default tab is "routes".
     */
    fun navigateToLibrary(tab: String = "routes", popToTeamHome: Boolean = true) {
        // The tab goes into the query without encoding, e.g. tab "formations" for team 7 gives
        // "teams/7/library?tab=formations".
        val team = currentTeamState.value
        if (team != null) {
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/library?tab=$tab",
                popUpTo = if (popToTeamHome) "teams/{teamId}" else null
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    fun navigateToFormationDetail(formation: Formation) {
        val team = currentTeamState.value
        if (team != null) {
            // Formation, route and combo detail share one pattern: the id goes in the path and the
            // encoded name goes in itemName.
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/formations/${formation.id}?itemName=${encodeRouteArg(formation.name)}"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    fun navigateToRouteDetail(route: Route) {
        val team = currentTeamState.value
        if (team != null) {
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/routes/${route.id}?itemName=${encodeRouteArg(route.name)}"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    fun navigateToComboDetail(combo: Combo) {
        val team = currentTeamState.value
        if (team != null) {
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/combos/${combo.id}?itemName=${encodeRouteArg(combo.name)}"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    // Players — clears currentTeamUnit
    fun navigateToPlayers() {
        currentTeamUnit = null
        val team = currentTeamState.value
        if (team != null) {
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/players",
                popUpTo = "teams/{teamId}"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    // Team Activity — clears currentTeamUnit
    fun navigateToTeamActivity(teamId: String? = null) {
        currentTeamUnit = null
        // An explicit teamId wins over the current team, so "42" gives "teams/42/activity" even
        // with no team selected. Only when both are null does it fall back to Home.
        val resolvedTeamId = teamId ?: currentTeamState.value?.id
        if (resolvedTeamId != null) {
            _navigationState.value = NavigationData(
                route = "teams/$resolvedTeamId/activity"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    // Schedule — clears currentTeamUnit
    fun navigateToSchedule() {
        currentTeamUnit = null
        val team = currentTeamState.value
        if (team != null) {
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/schedule",
                popUpTo = "teams/{teamId}"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    fun navigateToScheduleEvent(event: ScheduleEvent) {
        // Unlike the list destinations, event detail passes no popUpTo value.
        currentTeamUnit = null
        val team = currentTeamState.value
        if (team != null) {
            // Built from ScheduleEvent.id, e.g. event 15 on team 7 gives "teams/7/schedule/15".
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/schedule/${event.id}"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    // Resources — clears currentTeamUnit
    fun navigateToResources() {
        currentTeamUnit = null
        val team = currentTeamState.value
        if (team != null) {
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/resources",
                popUpTo = "teams/{teamId}"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
    
    // Maintenance
    fun navigateToMaintenance() {
        // Maintenance and update-required drop all team state, like Home, and set clearBackStack.
        _currentTeamState.value = null
        myRole = null
        currentTeamUnit = null
        _navigationState.value = NavigationData(
            route = "maintenance",
            clearBackStack = true
        )
    }
    
    // Update Required
    fun navigateToUpdateRequired() {
        _currentTeamState.value = null
        myRole = null
        currentTeamUnit = null
        // Same reset as maintenance: clearBackStack with no popUpTo.
        _navigationState.value = NavigationData(
            route = "updateRequired",
            clearBackStack = true
        )
    }
    
    // Management — clears currentTeamUnit
    fun navigateToManagement() {
        currentTeamUnit = null
        val team = currentTeamState.value
        if (team != null) {
            _navigationState.value = NavigationData(
                route = "teams/${team.id}/management",
                popUpTo = "teams/{teamId}"
            )
        } else {
            _navigationState.value = NavigationData(route = "home")
        }
    }
}

/** Percent-encodes a user-given name for a route's query; spaces become %20, which navigation decodes back. */
private fun encodeRouteArg(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")
