/*
 * Holds the state of a route editing screen: getData loads a team and a route into state flows,
 * callers then store an edited route through checkRouteUsage or routeHasChanges and gather plays
 * into a selection, and save passes the loaded route, the stored edit and the selection to the
 * update use case. Checking usage and saving do nothing until routeState holds a Success.
 */
package com.syvivio.presentation.features.routes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.GetRouteUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.routes.CheckRouteUsageUseCase
import com.syvivio.usecases.routes.RouteUsageData
import com.syvivio.usecases.routes.UpdateRouteAndPlaysUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EditRoutesViewModel(
    private val getTeamUseCase: GetTeamUseCase,
    private val getRouteUseCase: GetRouteUseCase,
    private val updateRouteAndPlaysUseCase: UpdateRouteAndPlaysUseCase,
    private val checkRouteUsageUseCase: CheckRouteUsageUseCase
) : ViewModel() {

    /**
     * Kept so a new getRouteDetail call can cancel the previous collection, which could otherwise
     * overwrite routeState with an older route.
     */
    private var currentRouteDetailJob: Job? = null
    private val _routeState = MutableStateFlow<Answer<Route>>(Answer.Loading)
    val routeState: StateFlow<Answer<Route>> = _routeState.asStateFlow()

    private val _editedRouteState = MutableStateFlow<Route?>(null)
    val editedRouteState: StateFlow<Route?> = _editedRouteState.asStateFlow()

    private val _selectedPlaysState = MutableStateFlow<List<Play>>(emptyList())
    val selectedPlaysState: StateFlow<List<Play>> = _selectedPlaysState.asStateFlow()

    private val _routeUsageState = MutableStateFlow<Answer<RouteUsageData>>(Answer.Loading)
    val routeUsageState: StateFlow<Answer<RouteUsageData>> = _routeUsageState.asStateFlow()

    private val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    val teamState: StateFlow<Answer<Team>> = _teamState.asStateFlow()

    fun getData(teamId: String, routeId: String) {
        getTeam(teamId)
        getRouteDetail(routeId)
    }

    /**
     * Collects every emission of the team flow into teamState on the Default dispatcher.
     */
    private fun getTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase(teamId).collect {
                _teamState.value = it
            }
        }
    }

    private fun getRouteDetail(routeId: String) {

        currentRouteDetailJob?.cancel()
        // Reset first so observers do not keep showing the previous route while the new one loads.
        _routeState.value = Answer.Loading

        currentRouteDetailJob = this.viewModelScope.launch(Dispatchers.Default) {
            getRouteUseCase(routeId = routeId)
                .collect { answer ->

                    // Skip successful results that belong to a different route
                    if ((answer as? Answer.Success)?.data?.id != routeId && answer is Answer.Success) {
                        // For routeId "a", a Success carrying a route with id "b" is dropped,
                        // while Loading and non-success answers pass through whatever they hold.
                        return@collect
                    }

                    _routeState.value = answer
                }
        }
    }

    /**
     * Stores the edited route for save, but usage is checked for the loaded route; with no Success
     * in routeState nothing is launched and routeUsageState keeps its value.
     */
    fun checkRouteUsage(editedRoute: Route) {
        _editedRouteState.value = editedRoute

        (routeState.value as? Answer.Success)?.data?.let { currentRoute ->
            this@EditRoutesViewModel.viewModelScope.launch(Dispatchers.Default) {
                checkRouteUsageUseCase(currentRoute).collect {
                    _routeUsageState.value = it
                }
            }
        }
    }

    /**
     * Also stores the edited route; true when isSameAs fails or the name differs, false when no
     * route is loaded.
     */
    fun routeHasChanges(editedRoute: Route): Boolean {
        _editedRouteState.value = editedRoute

        (routeState.value as? Answer.Success)?.data?.let { currentRoute ->
            return !currentRoute.isSameAs(editedRoute) || currentRoute.name != editedRoute.name
        }
        return false
    }

    /**
     * True only for a pure rename: names differ while isSameAs holds; unlike routeHasChanges it
     * stores nothing.
     */
    fun isRouteRenameOnly(editedRoute: Route): Boolean {
        (routeState.value as? Answer.Success)?.data?.let { currentRoute ->
            return currentRoute.name != editedRoute.name && currentRoute.isSameAs(editedRoute)
        }
        return false
    }

    fun clearRouteUsage() {
        // Loading doubles as the reset value; save calls this on each emission of the update flow.
        _routeUsageState.value = Answer.Loading
    }

    /**
     * The contains check reads the already updated list, so duplicates are skipped even within one
     * call: selected [A] plus [A, B, B] gives [A, B].
     */
    fun addSelectedPlays(plays: List<Play>) {
        plays.forEach { play ->
            if (!_selectedPlaysState.value.contains(play)) {
                _selectedPlaysState.value += play
            }
        }
    }

    fun removeSelectedPlays(plays: List<Play>) {
        // Plays not in the selection are ignored.
        _selectedPlaysState.value -= plays
    }

    fun clearSelectedPlays() {
        _selectedPlaysState.value = emptyList()
    }

    /**
     * The selected plays are read when the coroutine runs, not when save is called.
     */
    fun save() {
        (routeState.value as? Answer.Success)?.data?.let { currentRoute ->
            this@EditRoutesViewModel.viewModelScope.launch(Dispatchers.Default) {

                editedRouteState.value?.let {
                    updateRouteAndPlaysUseCase(
                        UpdateRouteAndPlaysUseCase.Params(
                            oldRoute = currentRoute,
                            editedRoute = it,
                            selectedPlays = selectedPlaysState.value,
                        )
                    ).collect {
                        clearRouteUsage()
                    }
                }


            }
        }
    }
}
