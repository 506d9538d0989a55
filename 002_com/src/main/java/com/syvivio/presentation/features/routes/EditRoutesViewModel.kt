/*
 * Holds the state for editing one route: the loaded team and route, the user's edited copy, the
 * plays the user picked, the route's usage, and the outcome of a save. getData starts loading the
 * team and the route. checkRouteUsage and routeHasChanges both record the edit. save then combines
 * the loaded route, the stored edit and the picked plays into a single update request. A save
 * conflict goes to SaveConflicts, which either retries with the conflict versions or loads the
 * other side's data. save does nothing unless the route has loaded and an edit has been recorded.
 */
package com.syvivio.presentation.features.routes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.hasDeletions
import com.syvivio.domain.base.overwriteClaim
import com.syvivio.domain.base.withConflictVersions
import com.syvivio.presentation.base.SaveConflicts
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
    private val checkRouteUsageUseCase: CheckRouteUsageUseCase,
) : ViewModel() {
    internal val _routeState = MutableStateFlow<Answer<Route>>(Answer.Loading)
    internal val _routeUsageState = MutableStateFlow<Answer<RouteUsageData>>(Answer.Loading)
    /**
     * Null means no edit is recorded, and save returns early in that case. discardEditedRoute
     * resets it to null, and loadTheirs replaces it with the conflicting route.
     */
    internal val _editedRouteState = MutableStateFlow<Route?>(null)
    internal val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    private val _selectedPlaysState = MutableStateFlow<List<Play>>(emptyList())
    /**
     * Null means no save is in progress or shown. Loading also serves as a guard that blocks a
     * second save until the first one answers.
     */
    private val mutableSaveState = MutableStateFlow<Answer<List<Route>>?>(null)
    /**
     * Kept so that a new route request can cancel the previous collector before it writes a stale
     * route.
     */
    private var currentRouteDetailJob: Job? = null
    val saveConflicts = SaveConflicts(viewModelScope)

    val routeState: StateFlow<Answer<Route>> = _routeState.asStateFlow()
    val routeUsageState: StateFlow<Answer<RouteUsageData>> = _routeUsageState.asStateFlow()
    val editedRouteState: StateFlow<Route?> = _editedRouteState.asStateFlow()
    val teamState: StateFlow<Answer<Team>> = _teamState.asStateFlow()
    val selectedPlaysState: StateFlow<List<Play>> = _selectedPlaysState.asStateFlow()
    val editorSaveState = mutableSaveState.asStateFlow()

    fun getData(
        teamId: String,
        routeId: String,
    ) {
        getTeam(teamId)
        getRouteDetail(routeId)
    }

    private fun getTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase(teamId)
                .collect(TeamCollector(this@EditRoutesViewModel))
        }
    }

    private fun getRouteDetail(routeId: String) {
        // The old job is cancelled first and the state is reset to Loading, so the screen never
        // shows the previous route while the new one loads.
        currentRouteDetailJob?.cancel()
        _routeState.value = Answer.Loading

        currentRouteDetailJob =
            viewModelScope.launch(Dispatchers.Default) {
                getRouteUseCase(routeId)
                    .collect(RouteDetailCollector(routeId, this@EditRoutesViewModel))
            }
    }

    fun checkRouteUsage(editedRoute: Route) {
        _editedRouteState.value = editedRoute
        // The edit is stored even if the route has not loaded yet. Usage is checked for the loaded
        // original, not for the edit.
        val currentRoute = (routeState.value as? Answer.Success)?.data ?: return

        viewModelScope.launch(Dispatchers.Default) {
            checkRouteUsageUseCase(currentRoute)
                .collect(RouteUsageCollector(this@EditRoutesViewModel))
        }
    }

    fun routeHasChanges(editedRoute: Route): Boolean {
        _editedRouteState.value = editedRoute
        val currentRoute = (routeState.value as? Answer.Success)?.data ?: return false
        // A name change alone counts as a change. For example, an identical shape with a new name
        // gives true through the second test.
        return !currentRoute.isSameAs(editedRoute) || currentRoute.name != editedRoute.name
    }

    fun isRouteRenameOnly(editedRoute: Route): Boolean {
        val currentRoute = (routeState.value as? Answer.Success)?.data ?: return false
        // True only when the name differs but isSameAs reports the rest as equal. In that case
        // routeHasChanges is also true.
        return currentRoute.name != editedRoute.name && currentRoute.isSameAs(editedRoute)
    }

    fun clearRouteUsage() {
        _routeUsageState.value = Answer.Loading
    }

    fun addSelectedPlays(plays: List<Play>) {
        plays.forEach {
            // Duplicates are skipped by equality. Adding [A, B] to a selection of [A] gives [A,
            // B], and each new play emits a new list.
            if (!_selectedPlaysState.value.contains(it)) {
                _selectedPlaysState.value = _selectedPlaysState.value + it
            }
        }
    }

    fun removeSelectedPlays(plays: List<Play>) {
        // List minus removes every element found in plays. Plays that are not selected are
        // ignored.
        _selectedPlaysState.value = _selectedPlaysState.value - plays
    }

    fun clearSelectedPlays() {
        _selectedPlaysState.value = emptyList()
    }

    fun clearEditorSaveState() {
        mutableSaveState.value = null
    }

    fun save() {
        val currentRoute = (routeState.value as? Answer.Success)?.data ?: return
        val editedRoute = editedRouteState.value ?: return
        // Calling save again while a save is loading does nothing, so no second request is built.
        if (mutableSaveState.value is Answer.Loading) return
        clearRouteUsage()

        save(
            UpdateRouteAndPlaysUseCase.Params(
                currentRoute = currentRoute,
                updatedRoute = editedRoute,
                plays = selectedPlaysState.value,
            ),
        )
    }

    fun discardEditedRoute() {
        _editedRouteState.value = null
    }

    private fun save(params: UpdateRouteAndPlaysUseCase.Params) {
        // The guard is repeated here because keepMine calls this overload directly.
        if (mutableSaveState.value is Answer.Loading) return
        mutableSaveState.value = Answer.Loading

        viewModelScope.launch {
            updateRouteAndPlaysUseCase(params).collect { answer ->
                mutableSaveState.value = answer

                // The usage is cleared only on success. Failures and conflicts keep the last usage
                // state.
                if (answer is Answer.Success) {
                    clearRouteUsage()
                }

                if (answer !is Answer.Conflict) return@collect
                // A conflict on a play means the route itself went through
                val librarySaved = answer.conflicts.any { it.current is Play }
                // When a play conflicted, the batch size is the number of selected plays;
                // otherwise it is 1.
                saveConflicts.offer(
                    answer = answer,
                    batchSize = if (librarySaved) params.plays.size else 1,
                    keepMine = {
                        save(
                            params.copy(
                                updatedRoute = listOf(params.updatedRoute).withConflictVersions(answer.conflicts).single(),
                                plays = params.plays.withConflictVersions(answer.conflicts),
                                librarySaved = librarySaved,
                                undelete = answer.conflicts.hasDeletions,
                                overwriteClaim = answer.conflicts.overwriteClaim,
                            ),
                        )
                    },
                    loadTheirs = {
                        updateRouteAndPlaysUseCase.loadConflicts(answer.conflicts)
                        _editedRouteState.value = answer.conflicts.map { it.current }.filterIsInstance<Route>().firstOrNull()
                        clearRouteUsage()
                        clearSelectedPlays()
                        mutableSaveState.value = null
                    },
                    notice = if (librarySaved) "The route was saved, but the selected plays were not." else null,
                    mine = listOf(params.updatedRoute) + params.plays,
                )
            }
        }
    }
}
