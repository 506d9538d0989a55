/*
 * Holds the app-wide shell state behind the screens and turns user actions into navigation
 * requests. Toolbar, floating button, dialog, search, login and navigation values live in private
 * MutableStateFlows exposed read-only. One-shot clicks and snackbar messages go through
 * MutableSharedFlows with no replay, so an emission with no active collector is lost. setupToolbar
 * maps a route pattern to a title, icon, buttons and lateral menu, and its button choice reads the
 * role cached when a team is set, so the team must be set before the toolbar is configured.
 * Navigation methods publish a NavigationData in navigationState, and team-scoped ones fall back
 * to "home" when no current team is set.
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
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Takes every collaborator through the constructor; each use case is called from a viewModelScope
 * coroutine, and its results are either collected into state or discarded.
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
    private val setCurrentTeamUseCase: SetCurrentTeamUseCase,
) : ViewModel() {

    /**
     * Passes the session manager's event stream straight through; sessionManager is not used
     * anywhere else in this class.
     */
    val sessionManagerEvents: SharedFlow<SessionEvent> = sessionManager.events

    /**
     * Stays false until loadUserData collects the login check; nothing else in this class writes
     * it.
     */
    private val _isUserLoggedInState = MutableStateFlow(false)
    val isUserLoggedInState: StateFlow<Boolean> = _isUserLoggedInState.asStateFlow()

    /**
     * The initial literal stays visible until a route branch of setupToolbar sets a title; the
     * "home" and sign-in branches never touch the title.
     */
    private val _screenTitleState = MutableStateFlow("SyviVio")
    val screenTitleState: StateFlow<String> = _screenTitleState.asStateFlow()

    private val _screenSubtitleState = MutableStateFlow<String?>(null)
    val screenSubtitleState: StateFlow<String?> = _screenSubtitleState.asStateFlow()

    /**
     * Holds the click handler for renaming the current screen title; setupToolbar clears it on
     * every route, so a screen has to set it again after each toolbar setup.
     */
    private val _screenTitleRenameState = MutableStateFlow<(() -> Unit)?>(null)
    val screenTitleRenameState: StateFlow<(() -> Unit)?> = _screenTitleRenameState.asStateFlow()

    /**
     * Null means no pending navigation request; clearLastNavigation resets it to null, so a later
     * request equal to the previous one still counts as a change to this StateFlow.
     */
    private val _navigationState = MutableStateFlow<NavigationData?>(null)
    val navigationState: StateFlow<NavigationData?> = _navigationState.asStateFlow()

    /**
     * Starts as MENU; only setNavigationIcon and the route branches of setupToolbar change it, and
     * screenHasBottomBar reads its current value.
     */
    private val _navigationIconState = MutableStateFlow(NavigationIcon.MENU)
    val navigationIconState: StateFlow<NavigationIcon> = _navigationIconState.asStateFlow()

    /**
     * Null means no icon for the main floating button; setFabButton always writes this and the
     * small-button icon together.
     */
    private val _fabIconState = MutableStateFlow<ImageVector?>(null)
    val fabIconState: StateFlow<ImageVector?> = _fabIconState.asStateFlow()

    private val _smallFabIconState = MutableStateFlow<ImageVector?>(null)
    val smallFabIconState: StateFlow<ImageVector?> = _smallFabIconState.asStateFlow()

    /**
     * Written only through the private setHasLateralMenu, which is called only from setupToolbar.
     */
    private val _hasLateralMenuState = MutableStateFlow(false)
    val hasLateralMenuState: StateFlow<Boolean> = _hasLateralMenuState.asStateFlow()

    /**
     * Has no replay and no buffer, so onMenuOptionClick emits from a launched coroutine to keep
     * the caller from suspending.
     */
    private val _menuClickedFlow = MutableSharedFlow<Unit>()
    val menuClickedFlow: SharedFlow<Unit> = _menuClickedFlow

    private val _fabClickedFlow = MutableSharedFlow<Unit>()
    val fabClickedFlow: SharedFlow<Unit> = _fabClickedFlow

    private val _smallFabClickedFlow = MutableSharedFlow<Unit>()
    val smallFabClickedFlow: SharedFlow<Unit> = _smallFabClickedFlow

    /**
     * Always written together with myRole when a team is chosen, and cleared with it by the home,
     * login, maintenance and suggestions paths.
     */
    private val _currentTeamState = MutableStateFlow<Team?>(null)
    val currentTeamState: StateFlow<Team?> = _currentTeamState

    /**
     * setupToolbar resets this to an empty string on every call, so a query never carries over to
     * another route.
     */
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * Holds the title first and the body second; null means no basic dialog is shown.
     */
    private val _basicDialogTitleAndBodyState = MutableStateFlow<Pair<String, String>?>(null)
    val basicDialogTitleAndBodyState: StateFlow<Pair<String, String>?> =
        _basicDialogTitleAndBodyState

    private val _infoDialogDataState = MutableStateFlow<InfoDialogData?>(null)
    val infoDialogDataState: StateFlow<InfoDialogData?> = _infoDialogDataState.asStateFlow()

    private val _snackbarMessageFlow = MutableSharedFlow<String>()
    val snackbarMessageFlow: SharedFlow<String> = _snackbarMessageFlow

    /**
     * logEvent starts its own coroutine on Dispatchers.Default, so the dialog state is set without
     * waiting for the logging to finish.
     */
    fun showBasicDialog(title: String, message: String) {
        viewModelScope.launch {
            logEvent(
                eventName = "showBasicDialog",
                listOf("title" to title, "message" to message)
            )
            _basicDialogTitleAndBodyState.value = Pair(title, message)
        }
    }

    /**
     * Sets the dialog data synchronously and, unlike showBasicDialog, logs nothing; hideInfoDialog
     * sets it back to null.
     */
    fun showInfoDialog(data: InfoDialogData) {
        _infoDialogDataState.value = data
    }

    fun hideInfoDialog() {
        _infoDialogDataState.value = null
    }

    fun closeBasicDialog() {
        _basicDialogTitleAndBodyState.value = null
    }

    /**
     * Emits inside a coroutine because emit can suspend while collectors receive the message.
     */
    fun showSnackbar(message: String) {
        viewModelScope.launch {
            _snackbarMessageFlow.emit(message)
        }
    }

    /**
     * Navigates to login once for every value the logout flow emits; if the flow completes without
     * emitting, no navigation happens.
     */
    fun logout() {
        viewModelScope.launch {
            logoutUseCase()
                .collect { navigateToLogin() }
        }
    }

    /**
     * Follows the same rule as logout: every emission of the delete flow sends the user to login,
     * and no emission means no navigation.
     */
    fun deleteAccount() {
        viewModelScope.launch {
            deleteAccountUseCase()
                .collect { navigateToLogin() }
        }
    }

    /**
     * Runs the token upload in a coroutine and ignores its result, so the caller gets no report of
     * success or failure.
     */
    fun sendTokenToBackend(token: String) {
        viewModelScope.launch {
            sendFirebaseTokenUseCase.run(token)
        }
    }

    /**
     * Emits a bare Unit as a click signal; collectors react to the event itself, not to a value.
     */
    fun onMenuOptionClick() {
        viewModelScope.launch {
            _menuClickedFlow.emit(Unit)
        }
    }

    fun onFabClick() {
        viewModelScope.launch {
            _fabClickedFlow.emit(Unit)
        }
    }

    fun onSmallFabClick() {
        viewModelScope.launch {
            _smallFabClickedFlow.emit(Unit)
        }
    }

    fun updateScreenName(title: String) {
        _screenTitleState.value = title
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun updateScreenSubtitle(subtitle: String?) {
        _screenSubtitleState.value = subtitle
    }

    fun setScreenTitleRename(onRename: (() -> Unit)?) {
        _screenTitleRenameState.value = onRename
    }

    fun setNavigationIcon(navigationIcon: NavigationIcon) {
        _navigationIconState.value = navigationIcon
    }

    private fun setHasLateralMenu(show: Boolean) {
        _hasLateralMenuState.value = show
    }

    /**
     * The small icon defaults to null, so a one-argument call such as setFabButton(null) also
     * clears the small button.
     */
    fun setFabButton(fabIcon: ImageVector?, smallFabIcon: ImageVector? = null) {
        _fabIconState.value = fabIcon
        _smallFabIconState.value = smallFabIcon
    }

    /**
     * Runs on Dispatchers.Default; collecting with an empty block drives the logging flow to
     * completion and discards its values.
     */
    fun logOpenScreenEvent(screenName: String) {
        viewModelScope.launch(Dispatchers.Default) {
            logEventUseCase(LogEventUseCase.openScreenEvent(screenName))
                .collect { }
        }
    }

    /**
     * eventParams may be null, and the list is passed on unchanged to
     * LogEventUseCase.regularEvent.
     */
    fun logEvent(eventName: String, eventParams: List<Pair<String, String>>? = null) {
        viewModelScope.launch(Dispatchers.Default) {
            logEventUseCase(LogEventUseCase.regularEvent(eventName, eventParams))
                .collect { }
        }
    }

    /**
     * Wraps the single pair in a one-element list and delegates to the list overload.
     */
    fun logEvent(eventName: String, eventParam: Pair<String, String>) {
        logEvent(eventName, listOf(eventParam))
    }

    /**
     * Matches the route template, not the filled path, so "teams/{teamId}/schedule" matches but
     * "teams/42/schedule" matches no branch. Search, subtitle and rename are reset on every call,
     * before the when. A route that no branch matches keeps the previous title, icon, buttons and
     * menu flag. The button branches read the cached role: for "teams/{teamId}/schedule" with an
     * admin role, the title becomes Schedule with a MENU icon, an Add button and a lateral menu;
     * with no role set, the button is null.
     */
    fun setupToolbar(route: String?, itemName: String?) {
        _searchQuery.value = ""
        updateScreenSubtitle(null)
        setScreenTitleRename(null)
        when (route) {
            "home" -> {
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "notifications" -> {
                updateScreenName("Notifications")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "maintenance" -> {
                updateScreenName("Maintenance")
                setNavigationIcon(NavigationIcon.CLOSE)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "updateRequired" -> {
                updateScreenName("Update Required")
                setNavigationIcon(NavigationIcon.CLOSE)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "tutorials" -> {
                updateScreenName("Tutorials")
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
            "suggestions" -> {
                updateScreenName("Suggestions")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
            }
            "teams/{teamId}" -> {
                // The team home blanks the title and shows Add only when the cached role has coach
                // permissions.
                updateScreenName("")
                setNavigationIcon(NavigationIcon.MENU)
                setFabButton(if (hasCoachPermissions()) Icons.Default.Add else null)
                setHasLateralMenu(true)
            }
            "teams/{teamId}/schedule" -> {
                updateScreenName("Schedule")
                setNavigationIcon(NavigationIcon.MENU)
                setFabButton(if (hasAdminPermissions()) Icons.Default.Add else null)
                setHasLateralMenu(true)
            }
            "teams/{teamId}/schedule/{eventId}" -> {
                updateScreenName("Schedule")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(if (hasAdminPermissions()) Icons.Default.Add else null)
                setHasLateralMenu(true)
            }
            "teams/{teamId}/playbooks" -> {
                updateScreenName("PlayBooks")
                setNavigationIcon(NavigationIcon.MENU)
                setFabButton(if (hasCoachPermissions()) Icons.Default.Add else null)
                setHasLateralMenu(true)
            }
            "teams/{teamId}/players" -> {
                updateScreenName("Members")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(if (hasAdminPermissions()) Icons.Default.Add else null)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/playbooks/{playBookId}?itemName={itemName}" -> {
                updateScreenName(itemName ?: "Playbook Detail")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(if (hasCoachPermissions()) Icons.Default.Edit else null)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/playbooks/{playBookId}/createWristband" -> {
                // This branch and selectPlays show a Check button whatever the role is.
                updateScreenName("Configure Wristband")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(Icons.Default.Check)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/playbooks/{playBookId}/selectPlays" -> {
                updateScreenName("Select plays")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(Icons.Default.Check)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/plays?category={categoryId}" -> {
                updateScreenName("Plays")
                setNavigationIcon(NavigationIcon.MENU)
                setFabButton(if (hasCoachPermissions()) Icons.Default.Add else null)
                setHasLateralMenu(true)
            }
            "teams/{teamId}/plays/{playId}?itemName={itemName}" -> {
                updateScreenName(itemName ?: "Play Detail")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/formations/{formationId}?itemName={itemName}" -> {
                updateScreenName(itemName ?: "Formation Detail")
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
            "teams/{teamId}/routes/{editRouteRouteId}?itemName={itemName}" -> {
                updateScreenName(itemName ?: "Route Detail")
                setNavigationIcon(NavigationIcon.BACK)
                setFabButton(null)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/resources" -> {
                updateScreenName("Resources")
                setNavigationIcon(NavigationIcon.MENU)
                setFabButton(null)
                setHasLateralMenu(true)
            }
            "teams/{teamId}/library?tab={tab}" -> {
                updateScreenName("Library")
                setNavigationIcon(NavigationIcon.MENU)
                setFabButton(if (hasCoachPermissions()) Icons.Default.Add else null)
                setHasLateralMenu(false)
            }
            "teams/{teamId}/management" -> {
                updateScreenName("Management")
                setNavigationIcon(NavigationIcon.MENU)
                setFabButton(null)
                setHasLateralMenu(true)
            }
            // Null and the sign-in routes clear the buttons and the lateral menu but keep the
            // title and the icon.
            null, "validateCloseBetaCode", "signup", "splash", "login" -> {
                setFabButton(null)
                setHasLateralMenu(false)
            }
        }
    }

    /**
     * Any route under "teams/" gets the drawer, detail screens included; null or any other route
     * returns false.
     */
    fun screenHasDrawer(route: String?): Boolean =
        route != null && route.startsWith("teams/")

    /**
     * Team routes get a toolbar unless they start with one of the three excluded detail prefixes.
     * For example, "teams/{teamId}/plays/{playId}?itemName={itemName}" returns false, but
     * "teams/{teamId}/plays?category={categoryId}" returns true because "/plays?" does not start
     * with "/plays/{playId}". Route and playbook detail routes are not excluded, so they return
     * true. Outside teams, only suggestions and the five listed top-level routes return true.
     */
    fun screenHasToolbar(route: String?): Boolean =
        (route != null && route.startsWith("teams/") &&
            !route.startsWith("teams/{teamId}/plays/{playId}") &&
            !route.startsWith("teams/{teamId}/formations/") &&
            !route.startsWith("teams/{teamId}/combos/")) ||
        (route != null && route.startsWith("suggestions")) ||
        route == "account" ||
        route == "settings" ||
        route == "notifications" ||
        route == "whatsNew" ||
        route == "tutorials"

    /**
     * The result depends on navigationIconState, so it is only accurate after setupToolbar has run
     * for the same route. The library matches by prefix because its route carries a tab query.
     */
    fun screenHasBottomBar(route: String?): Boolean {
        val isTeamListScreen = route == "teams/{teamId}"
                            || route == "teams/{teamId}/plays?category={categoryId}"
                            || route == "teams/{teamId}/playbooks"
                            || (route != null && route.startsWith("teams/{teamId}/library"))
                            || route == "teams/{teamId}/schedule"
                            || route == "teams/{teamId}/schedule/{eventId}"
                            || route == "teams/{teamId}/players"
        // Players and schedule event detail use a BACK icon yet keep the bar through this
        // exception; every other listed route keeps it only while its icon is not BACK.
        return isTeamListScreen
            && (navigationIconState.value != NavigationIcon.BACK || route == "teams/{teamId}/players" || route == "teams/{teamId}/schedule/{eventId}")
    }

    /**
     * Clears the team and the cached role but leaves teamUnit as it was.
     */
    fun clearCurrentTeam() {
        _currentTeamState.value = null
        myRole = null
    }

    /**
     * Saves the team on Dispatchers.Default without waiting; callers have already updated the
     * in-memory state before this starts.
     */
    private fun persistCurrentTeam(team: Team) {
        viewModelScope.launch(Dispatchers.Default) {
            setCurrentTeamUseCase(team).collect { }
        }
    }

    /**
     * Launches the stored-team reset with null and then navigates home at once, without waiting
     * for it; navigateToHome also clears the team, role and unit in memory.
     */
    fun closeRefusedTeam() {
        viewModelScope.launch(Dispatchers.Default) {
            setCurrentTeamUseCase(null).collect { }
        }
        navigateToHome()
    }

    /**
     * Cached plain field, not a flow, so nothing observes its changes. The permission checks and
     * setupToolbar read it, and it is set only by setCurrentTeam, navigateToTeamDetail(team) and
     * navigateToTeamPlays.
     */
    private var myRole: TeamMemberRole? = null
    /**
     * Set to Offense or Defense by the unit navigation methods and reset to null by the home,
     * login, players, schedule, resources, management and all-plays paths.
     */
    private var teamUnit: TeamUnit? = null

    /**
     * A null team also clears the role. Unlike navigateToTeamDetail, this neither persists the
     * team nor changes teamUnit.
     */
    fun setCurrentTeam(team: Team?) {
        _currentTeamState.value = team
        myRole = team?.let { getMyRoleUseCase.run(it) }
    }

    fun getCurrentTeamUnit() = teamUnit
    fun setCurrentTeamUnit(teamUnit: TeamUnit?) {
        this.teamUnit = teamUnit
    }

    /**
     * Every emission overwrites the login flag; calling this again starts another collector next
     * to any earlier one.
     */
    fun loadUserData() {
        viewModelScope.launch {
            isUserLoggedInUseCase()
                .collect { _isUserLoggedInState.value = it }
        }
    }

    /**
     * Sends the response and discards the resulting values; nothing in this class refreshes state
     * afterwards.
     */
    fun respondScheduleEvent(teamId: String, eventId: Int, response: EventResponse) {
        viewModelScope.launch {
            respondScheduleEventUseCase(RespondScheduleEventUseCase.Params(teamId, eventId, response))
                .collect { }
        }
    }

    /**
     * Every emission navigates through the id-only overload, which leaves currentTeamState and
     * myRole unchanged.
     */
    fun acceptTeamInvitation(teamId: String, invitationId: Long) {
        viewModelScope.launch {
            acceptTeamInvitationUseCase(AcceptTeamInvitationUseCase.Params(teamId, invitationId))
                .collect { navigateToTeamDetail(teamId) }
        }
    }

    /**
     * Discards the cancellation results; no state or navigation changes follow.
     */
    fun cancelTeamInvitation(teamId: String, invitationId: Long) {
        viewModelScope.launch {
            cancelInvitationUseCase(CancelInvitationUseCase.Params(teamId, invitationId))
                .collect { }
        }
    }

    // Permission checks
    fun hasPlayerPermissions() = myRole?.hasPlayerPermissions() ?: false
    /**
     * A null role gives false, so every permission check fails until a team has been set through
     * one of the role-setting methods.
     */
    fun hasCoachPermissions() = myRole?.hasCoachPermissions() ?: false
    fun hasAdminPermissions() = myRole?.hasAdminPermissions() ?: false
    /**
     * Compares the cached role to Owner by equality, so a null role gives false.
     */
    fun meIsOwner() = myRole == TeamMemberRole.Owner

    /**
     * Resets the request to null; until this runs, navigationState keeps holding the last request.
     */
    fun clearLastNavigation() {
        _navigationState.value = null
    }

    /**
     * Clears the team, role and unit before publishing, so whatever reacts to the new request
     * never sees the previous team.
     */
    fun navigateToHome() {
        _currentTeamState.value = null
        myRole = null
        teamUnit = null
        _navigationState.value = NavigationData("home", isTopLevel = true, isHome = true)
    }

    /**
     * Clears team state exactly as navigateToHome does, then requests "login" with popUpTo "home"
     * and isTopLevel true.
     */
    fun navigateToLogin() {
        _currentTeamState.value = null
        myRole = null
        teamUnit = null
        _navigationState.value = NavigationData("login", popUpTo = "home", isTopLevel = true)
    }

    /**
     * Clears the same team state, but the request is marked shouldGoBack with isTopLevel false
     * instead of being a top-level home request.
     */
    fun navigateBackToHome() {
        _currentTeamState.value = null
        myRole = null
        teamUnit = null
        _navigationState.value = NavigationData("home", isTopLevel = false, shouldGoBack = true)
    }

    /**
     * Sets the team and role before publishing the request, so permission checks are ready when
     * the toolbar is configured; then saves the team in the background. For example, team id 42
     * gives "teams/42".
     */
    fun navigateToTeamDetail(team: Team) {
        _currentTeamState.value = team
        myRole = getMyRoleUseCase.run(team)
        _navigationState.value = NavigationData("teams/${team.id}", popUpTo = "home", isTopLevel = true)
        persistCurrentTeam(team)
    }

    /**
     * Builds the same request from an id alone, leaving the current team, role and unit untouched.
     */
    private fun navigateToTeamDetail(teamId: String) {
        _navigationState.value = NavigationData("teams/$teamId", popUpTo = "home", isTopLevel = true)
    }

    /**
     * With no current team this publishes a plain "home" request, and unlike navigateToHome it
     * clears nothing.
     */
    fun navigateToTeamHome() {
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}", popUpTo = "home", isTopLevel = true)
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    /**
     * Sets the team, role and Offense unit, then requests "teams/{id}/plays" with no category
     * query and saves the team in the background.
     */
    fun navigateToTeamPlays(team: Team) {
        _currentTeamState.value = team
        myRole = getMyRoleUseCase.run(team)
        teamUnit = TeamUnit.Offense
        _navigationState.value = NavigationData("teams/${team.id}/plays", popUpTo = "home", isTopLevel = true)
        persistCurrentTeam(team)
    }

    /**
     * Clears the unit even when no team is set and the fallback "home" request is published
     * instead.
     */
    fun navigateToAllPlays() {
        teamUnit = null
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}/plays", popUpTo = "teams/{teamId}")
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    /**
     * Sets the unit before delegating, so the unit is already in place when the playbooks request
     * is published; with no team it still sets the unit and goes home.
     */
    fun navigateToOffense() {
        teamUnit = TeamUnit.Offense
        navigateToPlayBooks()
    }

    fun navigateToDefense() {
        teamUnit = TeamUnit.Defense
        navigateToPlayBooks()
    }

    /**
     * Clears all team state; the request pops up to "home" but is not marked top-level.
     */
    fun navigateToSuggestions() {
        _currentTeamState.value = null
        myRole = null
        teamUnit = null
        _navigationState.value = NavigationData("suggestions", popUpTo = "home", isTopLevel = false)
    }

    /**
     * These top-level screens keep the current team, role and unit as they are.
     */
    fun navigateToAccount() {
        _navigationState.value = NavigationData("account")
    }

    fun navigateToSettings() {
        _navigationState.value = NavigationData("settings")
    }

    fun navigateToNotifications() {
        _navigationState.value = NavigationData("notifications")
    }

    fun navigateToWhatsNew() {
        _navigationState.value = NavigationData("whatsNew")
    }

    fun navigateToTutorials() {
        _navigationState.value = NavigationData("tutorials")
    }

    /**
     * Pops up to the team home pattern, so it leaves every cached value unchanged.
     */
    fun navigateToPlayBooks() {
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}/playbooks", popUpTo = "teams/{teamId}")
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    /**
     * Puts the name into the itemName query read by setupToolbar; for example, playbook 7 named
     * Red in team 42 gives "teams/42/playbooks/7?itemName=Red".
     */
    fun navigateToPlayBookDetail(playBook: PlayBook) {
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}/playbooks/${playBook.id}?itemName=${playBook.name}")
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    fun navigateToPlayBookSelectPlays(playBook: PlayBook) {
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}/playbooks/${playBook.id}/selectPlays")
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    fun navigateToPlayBookCreateWristband(playBook: PlayBook) {
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}/playbooks/${playBook.id}/createWristband")
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    /**
     * A category with id 3 in team 42 gives "teams/42/plays?category=3" with no popUpTo. A null
     * category gives "teams/42/plays" popping up to the team home pattern. A category whose id is
     * null gets no query but still no popUpTo, because the popUpTo choice checks the category, not
     * its id.
     */
    fun navigateToPlays(category: Category? = null) {
        currentTeamState.value?.let { team ->
            val params = category?.id?.let { categoryId -> "?category=$categoryId" } ?: ""
            _navigationState.value = NavigationData("teams/${team.id}/plays$params", popUpTo = if (category == null) "teams/{teamId}" else null)
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    fun navigateToPlayDetail(play: Play) {
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}/plays/${play.id}?itemName=${play.name}")
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    /**
     * Defaults to the routes tab and pops up to the team home pattern unless popToTeamHome is
     * false.
     */
    fun navigateToLibrary(tab: String = "routes", popToTeamHome: Boolean = true) {
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}/library?tab=$tab", popUpTo = if (popToTeamHome) "teams/{teamId}" else null)
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    /**
     * Detail requests like this one carry no popUpTo and leave teamUnit untouched.
     */
    fun navigateToFormationDetail(formation: Formation) {
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}/formations/${formation.id}?itemName=${formation.name}")
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    fun navigateToRouteDetail(route: Route) {
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}/routes/${route.id}?itemName=${route.name}")
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    fun navigateToComboDetail(combo: Combo) {
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}/combos/${combo.id}?itemName=${combo.name}")
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    /**
     * Clears the unit before building the request, so the unit is cleared even when the "home"
     * fallback is taken.
     */
    fun navigateToPlayers() {
        teamUnit = null
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}/players", popUpTo = "teams/{teamId}")
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    fun navigateToSchedule() {
        teamUnit = null
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}/schedule", popUpTo = "teams/{teamId}")
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    /**
     * Uses only the event id in the path and sets no popUpTo, so it opens the event detail with no
     * popUpTo target, unlike navigateToSchedule.
     */
    fun navigateToScheduleEvent(event: ScheduleEvent) {
        teamUnit = null
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}/schedule/${event.id}")
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    fun navigateToResources() {
        teamUnit = null
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}/resources", popUpTo = "teams/{teamId}")
        } ?: run { _navigationState.value = NavigationData("home") }
    }

    /**
     * Clears team state and marks the request isHome without setting isTopLevel, unlike
     * navigateToHome.
     */
    fun navigateToMaintenance() {
        _currentTeamState.value = null
        myRole = null
        teamUnit = null
        _navigationState.value = NavigationData("maintenance", isHome = true)
    }

    fun navigateToUpdateRequired() {
        _currentTeamState.value = null
        myRole = null
        teamUnit = null
        _navigationState.value = NavigationData("updateRequired", isHome = true)
    }

    /**
     * Clears the unit, then requests management popping up to the team home pattern, or "home"
     * when no team is set.
     */
    fun navigateToManagement() {
        teamUnit = null
        currentTeamState.value?.let { team ->
            _navigationState.value = NavigationData("teams/${team.id}/management", popUpTo = "teams/{teamId}")
        } ?: run { _navigationState.value = NavigationData("home") }
    }
}
