/*
 * Holds the state for a team's routes screen. Offense and defense routes load into separate flows,
 * which are merged, filtered by side and search text, and sorted by a persisted mode before the UI
 * sees them. The route flows stay Loading until fetchTeamData has run, because only that method
 * starts the route and team loads. The class also builds new routes with unique default names and
 * passes add, update and remove requests to the use cases.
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
import com.syvivio.usecases.AddRoutesUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetRoutesUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.RemoveRoutesUseCase
import com.syvivio.usecases.routes.GetRoutesSortModeUseCase
import com.syvivio.usecases.routes.SetRoutesSortModeUseCase
import com.syvivio.usecases.routes.UpdateRoutesUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class RoutesViewModel(
    private val fetchTeamAllUseCase: FetchTeamAllUseCase,
    private val getTeamUseCase: GetTeamUseCase,
    private val getRoutesUseCase: GetRoutesUseCase,
    private val addRoutesUseCase: AddRoutesUseCase,
    private val updateRoutesUseCase: UpdateRoutesUseCase,
    private val removeRoutesUseCase: RemoveRoutesUseCase,
    private val getSortModeUseCase: GetRoutesSortModeUseCase,
    private val setSortModeUseCase: SetRoutesSortModeUseCase
) : ViewModel() {

    /**
     * Read once at construction. setSortMode then updates both the stored value and this flow so
     * they stay in step.
     */
    private val _sortedMode = MutableStateFlow(getSortModeUseCase.run())
    val sortedMode = _sortedMode.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery = _searchQuery.asStateFlow()

    /**
     * Each unit has its own state so each getRoutes collector writes only its own side. They are
     * merged below.
     */
    private val _routesOffenseState = MutableStateFlow<Answer<List<Route>>>(Answer.Loading)
    private val _routesDefenseState = MutableStateFlow<Answer<List<Route>>>(Answer.Loading)
    
    /**
     * Success needs both sides loaded: 3 offense and 2 defense routes give 5, with offense first.
     * If either side is Loading the result is Loading. In any other case the offense answer is
     * returned as it is, so a failed defense load with a successful offense load shows only the
     * offense routes.
     */
    private val routesState = combine(_routesOffenseState, _routesDefenseState) { offense, defense ->
        when {
            offense is Answer.Success && defense is Answer.Success -> 
                Answer.Success(offense.data + defense.data)
            offense is Answer.Loading || defense is Answer.Loading -> Answer.Loading
            else -> offense
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), Answer.Loading)

    // null means show all routes, else filter by specific TeamUnit
    private val _sideFilter = MutableStateFlow<TeamUnit?>(null)
    val sideFilter = _sideFilter.asStateFlow()

    /**
     * Counts come from the unfiltered lists, and a side that has not succeeded counts as 0. For
     * example, 4 offense routes with defense still loading gives 4 to 0.
     */
    val sideCounts = combine(_routesOffenseState, _routesDefenseState) { offense, defense ->
        val offenseCount = (offense as? Answer.Success)?.data?.size ?: 0
        val defenseCount = (defense as? Answer.Success)?.data?.size ?: 0
        offenseCount to defenseCount
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), 0 to 0)

    /**
     * Recomputed whenever the mode, routes, query or side changes. A route with a null code can
     * match the query only by its name.
     */
    val sortedRoutes = combine(sortedMode, routesState, searchQuery, sideFilter) { sortMode, routesAnswer, query, side ->
        with(Answer.Loading) {
            routesAnswer.mapSuccess { routes ->
                val filtered = routes.filter { route ->
                    (side == null || route.teamUnit == side) &&
                    (query.isBlank() || 
                     route.name.contains(query, ignoreCase = true) || 
                     route.code?.contains(query, ignoreCase = true) == true)
                }
                // Routes without a code are sorted as if their code were "zzzzzzz"
                when (sortMode) {
                    SortMode.NAME_ASC -> filtered.sortedBy { it.name }
                    SortMode.NAME_DESC -> filtered.sortedByDescending { it.name }
                    SortMode.CODE_ASC -> filtered.sortedBy { it.code ?: "zzzzzzz" }
                    SortMode.CODE_DESC -> filtered.sortedByDescending { it.code ?: "zzzzzzz" }
                    SortMode.CREATED_ASC -> filtered.sortedBy { it.createdAt }
                    SortMode.CREATED_DESC -> filtered.sortedByDescending { it.createdAt }
                    SortMode.UPDATED_ASC -> filtered.sortedBy { it.updatedAt }
                    SortMode.UPDATED_DESC -> filtered.sortedByDescending { it.updatedAt }
                    else -> filtered
                }
            }
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), Answer.Loading)

    private val _createdRouteState = MutableStateFlow<Route?>(null)
    val createdRouteState = _createdRouteState.asStateFlow()

    private val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    val teamState = _teamState.asStateFlow()

    /**
     * Keeps collecting, so later team updates keep reaching teamState.
     */
    private fun getTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase(teamId).collect { _teamState.value = it }
        }
    }

    /**
     * Any non-Loading answer, failures included, starts the route and team loads. This means
     * cached data is still shown if the fetch fails.
     */
    fun fetchTeamData(teamId: String, teamUnit: TeamUnit? = null) {
        viewModelScope.launch(Dispatchers.Default) {
            fetchTeamAllUseCase(teamId).collect { answer ->
                if (answer !is Answer.Loading) {
                    getRoutes(teamId, TeamUnit.Offense)
                    getRoutes(teamId, TeamUnit.Defense)
                    getTeam(teamId)
                }
            }
        }
    }

    /**
     * The unit decides which of the two per-side states this collector overwrites.
     */
    private fun getRoutes(teamId: String, teamUnit: TeamUnit) {
        viewModelScope.launch(Dispatchers.Default) {
            getRoutesUseCase(GetRoutesUseCase.Params(teamId, teamUnit)).collect { 
                when(teamUnit) {
                    TeamUnit.Offense -> _routesOffenseState.value = it
                    TeamUnit.Defense -> _routesDefenseState.value = it
                }
            }
        }
    }

    /**
     * Only builds the route and does not save it. Names are checked against the currently visible
     * list, which is already filtered by side and query. Visible "New Route" and "New Route 1"
     * give "New Route 2". If "New Route" is absent, the plain template is used even when "New
     * Route 1" exists.
     */
    fun createRoute(team: Team, teamUnit: TeamUnit): Route {
        val routeNameTemplate = "New Route"
        
        // We need to extract the Success data before mapping names
        val currentRoutes = (sortedRoutes.value as? Answer.Success)?.data?.map { it.name } ?: emptyList()
        
        val finalName = if (currentRoutes.contains(routeNameTemplate)) {
            var index = 1
            while (currentRoutes.contains("$routeNameTemplate $index")) {
                index++
            }
            "$routeNameTemplate $index"
        } else {
            routeNameTemplate
        }

        return Route(
            name = finalName,
            teamId = team.id,
            teamUnit = teamUnit,
            code = null,
            points = emptyList(),
            endType = RouteEndType.ARROW,
            shouldBeAnimated = true
        )
    }

    /**
     * Only a success with navigation requested publishes the route. Every other emission, Loading
     * included, resets the state to null.
     */
    fun addRoute(route: Route, navigateAfterCreate: Boolean = true) {
        viewModelScope.launch(Dispatchers.Default) {
            addRoutesUseCase(
                AddRoutesUseCase.Params(route.teamId, listOf(route))
            ).collect { answer ->
                _createdRouteState.value = if (answer is Answer.Success && navigateAfterCreate) route else null
            }
        }
    }

    /**
     * Emissions are collected and discarded, so callers get no result or error from this call.
     */
    fun addRoutes(teamId: String, routes: List<Route>) {
        viewModelScope.launch(Dispatchers.Default) {
            addRoutesUseCase(
                AddRoutesUseCase.Params(teamId, routes)
            ).collect { }
        }
    }

    /**
     * Called by the consumer after it handles the created route, so the same route is not acted on
     * twice.
     */
    fun clearCreatedRoute() {
        _createdRouteState.value = null
    }

    fun updateRoutes(teamId: String, routes: List<Route>) {
        viewModelScope.launch(Dispatchers.Default) {
            updateRoutesUseCase(UpdateRoutesUseCase.Params(teamId, routes)).collect { }
        }
    }

    /**
     * Only the ids are sent to the use case.
     */
    fun removeRoutes(teamId: String, routes: List<Route>) {
        viewModelScope.launch(Dispatchers.Default) {
            removeRoutesUseCase(
                RemoveRoutesUseCase.Params(teamId, routes.map { it.id })
            ).collect { }
        }
    }

    /**
     * Stored first and then published, so the next ViewModel reads the same mode at construction.
     */
    fun setSortMode(sortMode: SortMode) {
        setSortModeUseCase.run(sortMode)
        _sortedMode.value = sortMode
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun setSideFilter(teamUnit: TeamUnit?) {
        _sideFilter.value = teamUnit
    }
}
