/*
 * Backs a combo editing screen: it loads the team, the combo and that combo's routes into separate
 * state flows, and tracks the edited combo and a set of selected plays. The screen first hands its
 * edited combo to checkComboUsage or comboHasChanges, which store it; save then sends the loaded
 * combo, that edited combo and the selected plays to the update use case. A conflict result is
 * handed to saveConflicts with two callbacks: one resubmits the user's versions and the other
 * loads the stored versions. The save flow is null while idle and Loading while a save is in
 * flight.
 */
package com.syvivio.presentation.features.combos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.Combo
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.Answer.Loading
import com.syvivio.domain.base.hasDeletions
import com.syvivio.domain.base.overwriteClaim
import com.syvivio.domain.base.withConflictVersions
import com.syvivio.presentation.base.SaveConflicts
import com.syvivio.usecases.GetRoutesUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.combos.CheckComboUsageUseCase
import com.syvivio.usecases.combos.ComboUsageData
import com.syvivio.usecases.combos.GetComboUseCase
import com.syvivio.usecases.combos.UpdateComboAndPlaysUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EditComboViewModel(
    private val getTeamUseCase: GetTeamUseCase,
    private val getComboUseCase: GetComboUseCase,
    private val updateComboAndPlaysUseCase: UpdateComboAndPlaysUseCase,
    private val checkComboUsageUseCase: CheckComboUsageUseCase,
    private val getRoutesUseCase: GetRoutesUseCase,
) : ViewModel() {
    /**
     * Receives conflict answers from save and keeps their keep-mine and load-theirs callbacks,
     * scoped to this ViewModel.
     */
    val saveConflicts = SaveConflicts(viewModelScope)

    /**
     * Holds the combo-loading collection so that a later getData call can cancel it before
     * starting a new one.
     */
    private var currentDetailJob: Job? = null

    private val _comboState = MutableStateFlow<Answer<Combo?>>(Loading)
    val comboState = _comboState.asStateFlow()

    /**
     * Last edited combo passed in by checkComboUsage or comboHasChanges; it is null until then and
     * after discardEditedCombo or a load-theirs with no combo conflict, and save does nothing
     * while it is null.
     */
    private val _editedComboState = MutableStateFlow<Combo?>(null)
    val editedComboState = _editedComboState.asStateFlow()

    private var _selectedPlaysState = MutableStateFlow(listOf<Play>())
    val selectedPlaysState = _selectedPlaysState.asStateFlow()

    private val _comboUsageState = MutableStateFlow<Answer<ComboUsageData?>>(Loading)
    val comboUsageState = _comboUsageState.asStateFlow()

    private val _teamState = MutableStateFlow<Answer<Team?>>(Loading)
    val teamState = _teamState.asStateFlow()

    private val _routesState = MutableStateFlow<Answer<List<Route>>>(Loading)
    val routesState = _routesState.asStateFlow()

    /**
     * A null value means no save has been started or its result was cleared, and Loading blocks a
     * second save.
     */
    private val mutableSaveState = MutableStateFlow<Answer<List<Combo>>?>(null)
    val editorSaveState = mutableSaveState.asStateFlow()

    /**
     * Team and combo load independently, so either state may settle first.
     */
    fun getData(teamId: String, comboId: String) {
        getTeam(teamId)
        getComboDetail(comboId)
    }

    /**
     * Each call starts a new collector, and earlier team collectors are not cancelled.
     */
    private fun getTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase.invoke(teamId).collect {
                _teamState.value = it
            }
        }
    }

    private fun getComboDetail(comboId: String) {
        currentDetailJob?.cancel()

        // Reset before relaunching so the previous combo's Success does not stay visible while the
        // new one loads.
        _comboState.value = Loading

        currentDetailJob = viewModelScope.launch(Dispatchers.Default) {
            getComboUseCase.invoke(comboId).collect {
                // Routes depend on the combo's team and unit, so each loaded combo fetches them.
                if (it is Answer.Success) it.data?.let { combo -> getRoutes(combo.teamId, combo.teamUnit) }
                // Ignore loaded combos other than the requested one
                if (it !is Answer.Success || it.data?.id == comboId) _comboState.value = it
            }
        }
    }

    /**
     * Called on every successful combo emission, and each call starts its own collector writing to
     * the routes state.
     */
    private fun getRoutes(teamId: String, unit: TeamUnit) {
        viewModelScope.launch(Dispatchers.Default) {
            getRoutesUseCase.invoke(GetRoutesUseCase.Params(
                teamId = teamId,
                teamUnit = unit
            )).collect {
                _routesState.value = it
            }
        }
    }

    /**
     * The edited combo is stored even when the loaded combo is not ready, but the usage check runs
     * on the loaded combo, not the edited one.
     */
    fun checkComboUsage(editedCombo: Combo) {
        _editedComboState.value = editedCombo

        val currentCombo = (comboState.value as? Answer.Success)?.data ?: return

        viewModelScope.launch(Dispatchers.Default) {
            checkComboUsageUseCase.invoke(currentCombo).collect {
                _comboUsageState.value = it
            }
        }
    }

    /**
     * Also stores the edited combo. A pure rename counts as a change: same content but a new name
     * gives true because of the name check. Returns false while the combo has not loaded.
     */
    fun comboHasChanges(editedCombo: Combo): Boolean {
        _editedComboState.value = editedCombo

        val currentCombo = (comboState.value as? Answer.Success)?.data ?: return false

        return !currentCombo.isSameAs(editedCombo) || currentCombo.name != editedCombo.name
    }

    /**
     * True only when the names differ and isSameAs holds, so a content change plus a rename gives
     * false.
     */
    fun isComboRenameOnly(editedCombo: Combo): Boolean {
        val currentCombo = (comboState.value as? Answer.Success)?.data ?: return false

        return currentCombo.name != editedCombo.name && currentCombo.isSameAs(editedCombo)
    }

    fun clearComboUsage() {
        _comboUsageState.value = Loading
    }

    /**
     * The state is reread on each pass, so an input of [a, a] adds a only once, and plays already
     * selected keep their place.
     */
    fun addSelectedPlays(plays: List<Play>) {
        plays.forEach {
            if (!selectedPlaysState.value.contains(it)) {
                _selectedPlaysState.value = _selectedPlaysState.value + it
            }
        }
    }

    /**
     * Removes every listed play; plays that are not selected are ignored.
     */
    fun removeSelectedPlays(plays: List<Play>) {
        _selectedPlaysState.value = _selectedPlaysState.value - plays
    }

    fun clearSelectedPlays() {
        _selectedPlaysState.value = emptyList()
    }

    fun clearEditorSaveState() {
        mutableSaveState.value = null
    }

    /**
     * Needs a loaded combo and an edited combo, and no save already in flight; otherwise it
     * returns without side effects.
     */
    fun save() {
        val current = (comboState.value as? Answer.Success)?.data ?: return
        val updated = editedComboState.value ?: return

        if (mutableSaveState.value is Loading) return

        clearComboUsage()
        save(UpdateComboAndPlaysUseCase.Params(current, updated, selectedPlaysState.value))
    }

    fun discardEditedCombo() {
        _editedComboState.value = null
    }

    private fun save(params: UpdateComboAndPlaysUseCase.Params) {
        // Checked again because keepMine calls this overload directly. At that moment the state
        // holds the Conflict answer, so a resubmit passes.
        if (mutableSaveState.value is Loading) return

        mutableSaveState.value = Loading

        // Runs on the main dispatcher, unlike the loaders, so the keep-mine and load-theirs
        // callbacks update state from the same context as the UI.
        viewModelScope.launch {
            updateComboAndPlaysUseCase.invoke(params).collect {
                mutableSaveState.value = it
                if (it is Answer.Success) clearComboUsage()

                if (it is Answer.Conflict) {
                    val conflicts = it.conflicts
                    val librarySaved = conflicts.any { conflict -> conflict.current is Play }
                    // A conflict on any Play means the combo part was stored, so the batch covers
                    // all selected plays; for example, three plays with one conflicting give
                    // batchSize 3 and the notice. keepMine resubmits the same params with the
                    // conflicting items swapped for their conflict versions and flags set from the
                    // conflicts. loadTheirs loads the stored versions, replaces the edited combo
                    // with the first conflicting Combo (or null), clears usage and selections, and
                    // returns the save state to idle.
                    saveConflicts.offer(
                        answer = it,
                        batchSize = if (librarySaved) params.plays.size else 1,
                        keepMine = {
                            save(params.copy(
                                updatedCombo = listOf(params.updatedCombo).withConflictVersions(conflicts).single(),
                                plays = params.plays.withConflictVersions(conflicts),
                                librarySaved = librarySaved,
                                undelete = conflicts.hasDeletions,
                                overwriteClaim = conflicts.overwriteClaim,
                            ))
                        },
                        loadTheirs = {
                            updateComboAndPlaysUseCase.loadConflicts(conflicts)
                            _editedComboState.value = conflicts
                                .mapNotNull { conflict -> conflict.current as? Combo }
                                .firstOrNull()
                            clearComboUsage()
                            clearSelectedPlays()
                            mutableSaveState.value = null
                        },
                        notice = if (librarySaved) "The combo was saved, but the selected plays were not." else null,
                        mine = listOf(params.updatedCombo) + params.plays,
                    )
                }
            }
        }
    }
}
