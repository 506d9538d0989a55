/*
 * Shows one team's routes and lets the user create, add, update and remove them. Offense and
 * defense routes come in as two separate states, and the screen sees them merged, filtered by side
 * and by search text, then sorted. Nothing loads until fetchTeamData starts the route and team
 * collectors, and each later call cancels the collectors the previous call started. When an update
 * or removal comes back as a conflict, it goes to saveConflicts with callbacks that either retry
 * with the user's data or load the server's versions.
 */
package com.syvivio.presentation.features.routes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.Route
import com.syvivio.domain.RouteEndType
import com.syvivio.domain.SortMode
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.hasDeletions
import com.syvivio.domain.base.overwriteClaim
import com.syvivio.domain.base.withConflictVersions
import com.syvivio.presentation.base.SaveConflictMode
import com.syvivio.presentation.base.SaveConflicts
import com.syvivio.usecases.AddRoutesUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetRoutesUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.RemoveRoutesUseCase
import com.syvivio.usecases.routes.GetRoutesSortModeUseCase
import com.syvivio.usecases.routes.SetRoutesSortModeUseCase
import com.syvivio.usecases.routes.UpdateRoutesUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RoutesViewModel(
    private val fetchTeamAllUseCase: FetchTeamAllUseCase,
    private val getTeamUseCase: GetTeamUseCase,
    private val getRoutesUseCase: GetRoutesUseCase,
    private val addRoutesUseCase: AddRoutesUseCase,
    internal val updateRoutesUseCase: UpdateRoutesUseCase,
    private val removeRoutesUseCase: RemoveRoutesUseCase,
    private val getSortModeUseCase: GetRoutesSortModeUseCase,
    private val setSortModeUseCase: SetRoutesSortModeUseCase,
) : ViewModel() {
    /**
     * Shared by updateRoutes and removeRoutes, so conflicts from both kinds of save go through one
     * object tied to this ViewModel's scope.
     */
    val saveConflicts = SaveConflicts(viewModelScope)

    /**
     * The saved sort mode is read once, at construction, and setSortMode keeps the stored value
     * and this flow in step afterwards.
     */
    private val _sortedMode: MutableStateFlow<SortMode> = MutableStateFlow(getSortModeUseCase.run())
    val sortedMode: StateFlow<SortMode> = _sortedMode.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    internal val _routesOffenseState: MutableStateFlow<Answer<List<Route>>> =
        MutableStateFlow(Answer.Loading)
    internal val _routesDefenseState: MutableStateFlow<Answer<List<Route>>> =
        MutableStateFlow(Answer.Loading)
    /**
     * Merge rule: the result is Success only when both sides are Success, and Error wins over
     * Conflict, which wins over Loading. Offense is checked before defense at each level, so
     * offense Success with defense Loading gives Loading.
     */
    private val routesState: StateFlow<Answer<List<Route>>> =
        combine(
            _routesOffenseState, _routesDefenseState
        ) { offense, defense ->
            when {
                // Offense routes come before defense routes, and sort modes other than the two
                // name modes keep that order.
                offense is Answer.Success && defense is Answer.Success -> Answer.Success(
                    offense.data + defense.data
                )

                offense is Answer.Error -> offense
                defense is Answer.Error -> defense
                offense is Answer.Conflict -> offense
                defense is Answer.Conflict -> defense
                else -> Answer.Loading
            }
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(300L),
            Answer.Loading,
        )

    // Current side filter; null means no side is filtered out.
    private val _sideFilter = MutableStateFlow<TeamUnit?>(null)
    val sideFilter: StateFlow<TeamUnit?> = _sideFilter.asStateFlow()

    // Unfiltered counts from the raw split states — not driven by the active side filter
    val sideCounts: StateFlow<Pair<Int, Int>> =
        combine(
            _routesOffenseState, _routesDefenseState
        ) { offense, defense ->
            val offCount = if (offense is Answer.Success) offense.data.size else 0
            // A side that is not Success counts as zero, so offense Success with 5 routes and
            // defense Loading gives 5 to 0.
            val defCount = if (defense is Answer.Success) defense.data.size else 0
            offCount to defCount
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(300L),
            0 to 0,
        )

    /**
     * The steps run in this order: side filter, then search text, then sort. Any state that is not
     * Success passes through unchanged.
     */
    val sortedRoutes: StateFlow<Answer<List<Route>>> =
        combine(
            sortedMode, routesState, _searchQuery, _sideFilter
        ) { mode, routes, query, side ->
            when (routes) {
                is Answer.Success -> {
                    val sideFiltered =
                        if (side == null) routes.data
                        else routes.data.filter { it.teamUnit == side }
                    // An empty query skips filtering, and any other query keeps routes whose name
                    // contains it, ignoring case.
                    val filtered = if (query.isEmpty()) sideFiltered
                    else sideFiltered.filter { it.name.contains(query, ignoreCase = true) }

                    when (mode) {
                        // Sorting uses the lowercased name, so "alpha" and "Alpha" sort together.
                        SortMode.NAME_ASC -> Answer.Success(filtered.sortedBy { it.name.lowercase() })
                        SortMode.NAME_DESC -> Answer.Success(filtered.sortedByDescending { it.name.lowercase() })
                        else -> Answer.Success(filtered)
                    }
                }

                is Answer.Error -> routes
                is Answer.Loading -> routes
                is Answer.Conflict -> routes
                else -> routes
            }
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(300L),
            Answer.Loading,
        )

    /**
     * When this is not null, a newly added route is waiting to be opened, and it stays set until
     * clearCreatedRoute is called.
     */
    internal val _createdRouteState = MutableStateFlow<Route?>(null)
    val createdRouteState: StateFlow<Route?> = _createdRouteState.asStateFlow()

    internal val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    val teamState = _teamState.asStateFlow()

    /** The collectors the last [fetchTeamData] started; the next call cancels them first. */
    private val teamDataJobs = mutableListOf<Job>()

    /**
     * Error and Conflict answers are ignored, so teamState keeps its last Success or Loading
     * value.
     */
    private fun getTeam(teamId: String) {
        teamDataJobs += viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase(teamId).collect { answer ->
                when (answer) {
                    is Answer.Success -> _teamState.update { Answer.Success(answer.data) }
                    is Answer.Loading -> _teamState.update { Answer.Loading }
                    is Answer.Error -> {}
                    is Answer.Conflict -> {}
                    else -> {}
                }
            }
        }
    }

    /**
     * The onSettled callback runs for every answer that is not Loading, so it can run more than
     * once if the fetch flow emits several results. The fetch job is not added to teamDataJobs, so
     * the next call does not cancel it.
     */
    fun fetchTeamData(
        teamId: String,
        teamUnit: TeamUnit? = null,
        force: Boolean = false,
        onSettled: () -> Unit = {},
    ) {
        // The old collectors are cancelled before the new ones start, so a previous team's flows
        // stop writing into the shared states.
        teamDataJobs.forEach { it.cancel() }
        teamDataJobs.clear()
        getRoutes(teamId, TeamUnit.Offense)
        getRoutes(teamId, TeamUnit.Defense)
        getTeam(teamId)

        viewModelScope.launch(Dispatchers.Default) {
            fetchTeamAllUseCase(
                FetchTeamAllUseCase.Params(teamId, force)
            ).collect { answer ->
                if (answer !is Answer.Loading) onSettled()
            }
        }
    }

    /**
     * The teamUnit argument decides which of the two split states this collector writes. Error and
     * Conflict answers leave that state as it was.
     */
    private fun getRoutes(teamId: String, teamUnit: TeamUnit) {
        teamDataJobs += viewModelScope.launch(Dispatchers.Default) {
            getRoutesUseCase(
                GetRoutesUseCase.Params(teamId, teamUnit)
            ).collect { result ->
                when (result) {
                    is Answer.Success -> if (teamUnit == TeamUnit.Offense)
                        _routesOffenseState.update { Answer.Success(result.data) }
                    else
                        _routesDefenseState.update { Answer.Success(result.data) }

                    is Answer.Error -> {}

                    is Answer.Conflict -> {}

                    is Answer.Loading -> if (teamUnit == TeamUnit.Offense)
                        _routesOffenseState.update { Answer.Loading }
                    else
                        _routesDefenseState.update { Answer.Loading }

                    else -> {}
                }
            }
        }
    }

    /**
     * Builds an unsaved route with a name that is not already taken. Names are checked against
     * sortedRoutes, which is after side and search filtering, and only when it is Success. In any
     * other state the list is empty and the base name is used.
     */
    fun createRoute(team: Team, teamUnit: TeamUnit): Route {
        val baseName = "New Route"
        val current = sortedRoutes.value
        val existingNames = (current as? Answer.Success)?.data?.map { it.name } ?: emptyList()

        val uniqueName = if (baseName !in existingNames) {
            baseName
        } else {
            // Numbering starts at 1 and counts up to the first free slot. With "New Route" and
            // "New Route 1" taken the result is "New Route 2", and if only "New Route 1" exists
            // the plain base name is used.
            var number = 1
            while ("$baseName $number" in existingNames) number++
            "$baseName $number"
        }

        return Route(
            teamId = team.id,
            teamUnit = teamUnit,
            name = uniqueName,
            code = null,
            steps = emptyList(),
            endType = RouteEndType.ARROW,
            isUserRoute = true,
        )
    }

    /**
     * On Success the first returned route is published for navigation, or null is published when
     * navigateAfterCreate is false.
     */
    fun addRoute(route: Route, navigateAfterCreate: Boolean = true) {
        viewModelScope.launch(Dispatchers.Default) {
            addRoutesUseCase(
                AddRoutesUseCase.Params(
                    teamId = route.teamId, routes = listOf(route)
                )
            ).collect { resultState ->
                when (resultState) {
                    is Answer.Success -> _createdRouteState.update { if (navigateAfterCreate) resultState.data.first() else null }
                    is Answer.Error -> {}
                    is Answer.Conflict -> {}
                    is Answer.Loading -> {}
                    else -> {}
                }
            }
        }
    }

    /**
     * The empty collect still runs the returned flow, but its answers, including errors, are
     * dropped.
     */
    fun addRoutes(teamId: String, routes: List<Route>) {
        viewModelScope.launch(Dispatchers.Default) {
            addRoutesUseCase(
                AddRoutesUseCase.Params(
                    teamId = teamId, routes = routes
                )
            ).collect { }
        }
    }

    fun clearCreatedRoute() {
        _createdRouteState.value = null
    }

    /**
     * This launch uses the scope's default dispatcher, while the other save methods run on
     * Dispatchers.Default.
     */
    fun updateRoutes(
        teamId: String,
        routes: List<Route>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
    ) {
        viewModelScope.launch {
            updateRoutesUseCase(
                UpdateRoutesUseCase.Params(
                    teamId, routes, undelete = undelete, overwriteClaim = overwriteClaim,
                )
            ).collect { answer ->
                // A successful reply becomes the new baseline for later conflict checks.
                if (answer is Answer.Success) saveConflicts.saved(answer.data)

                // The keepMine callback calls this method again with the conflicting versions
                // applied. It sets undelete when the server side deleted something and passes the
                // overwrite claim along. The loadTheirs callback loads only the conflict entries
                // that are Route instances.
                if (answer is Answer.Conflict) {
                    saveConflicts.offer(
                        answer = answer,
                        batchSize = routes.size,
                        keepMine = {
                            updateRoutes(
                                teamId = teamId,
                                routes = routes.withConflictVersions(answer.conflicts),
                                undelete = answer.conflicts.hasDeletions,
                                overwriteClaim = answer.conflicts.overwriteClaim,
                            )
                        },
                        loadTheirs = {
                            updateRoutesUseCase.loadServerVersions(
                                answer.conflicts.map { it.current }.filterIsInstance<Route>()
                            )
                        },
                        mine = routes,
                    )
                }
            }
        }
    }

    /**
     * Only Conflict answers are handled here, and Success and Error answers are dropped. The offer
     * uses Delete mode and passes no mine list, and keepMine repeats the removal with the
     * conflicting versions.
     */
    fun removeRoutes(teamId: String, routes: List<Route>) {
        viewModelScope.launch(Dispatchers.Default) {
            removeRoutesUseCase(
                RemoveRoutesUseCase.Params(teamId = teamId, routes = routes)
            ).collect { answer ->
                if (answer is Answer.Conflict) {
                    saveConflicts.offer(
                        answer = answer,
                        batchSize = routes.size,
                        mode = SaveConflictMode.Delete,
                        keepMine = { removeRoutes(teamId, routes.withConflictVersions(answer.conflicts)) },
                        loadTheirs = {
                            updateRoutesUseCase.loadServerVersions(
                                answer.conflicts.map { it.current }.filterIsInstance<Route>()
                            )
                        },
                    )
                }
            }
        }
    }

    /**
     * The new mode is saved first and then pushed to the flow, which sorts sortedRoutes again.
     */
    fun setSortMode(sortMode: SortMode) {
        setSortModeUseCase.run(sortMode)
        _sortedMode.update { sortMode }
    }

    fun setSearchQuery(query: String) {
        _searchQuery.update { query }
    }

    /**
     * Passing null shows both sides, while sideCounts stays unaffected by this filter.
     */
    fun setSideFilter(teamUnit: TeamUnit?) {
        _sideFilter.value = teamUnit
    }
}
