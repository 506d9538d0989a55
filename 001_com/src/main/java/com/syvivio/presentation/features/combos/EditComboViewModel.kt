/*
 * Loads and edits one combo. getData fetches the team and the combo, and each successful combo
 * result also starts loading routes for that combo's team and unit. The loaded original stays in
 * comboState, while the user's version goes into editedComboState through checkComboUsage or
 * comboHasChanges. save needs a loaded combo and a recorded edit, and sends both with the selected
 * plays. Every stream is collected on Dispatchers.Default and exposed as a read-only StateFlow.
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
    private val getRoutesUseCase: GetRoutesUseCase
) : ViewModel() {
    /**
     * Reset to Loading on each combo request; the comparisons and save do nothing until it holds a
     * Success.
     */
    private val _comboState: MutableStateFlow<Answer<Combo>> = MutableStateFlow(Answer.Loading)
    val comboState: StateFlow<Answer<Combo>> = _comboState.asStateFlow()

    /**
     * Stays null until checkComboUsage or comboHasChanges records an edit; save skips the update
     * while it is null.
     */
    private val _editedComboState: MutableStateFlow<Combo?> = MutableStateFlow(null)
    val editedComboState: StateFlow<Combo?> = _editedComboState.asStateFlow()

    /**
     * Kept free of duplicates by addSelectedPlays and passed as editedPlays on save.
     */
    private val _selectedPlaysState: MutableStateFlow<List<Play>> = MutableStateFlow(listOf())
    val selectedPlaysState: StateFlow<List<Play>> = _selectedPlaysState.asStateFlow()

    private val _comboUsageState: MutableStateFlow<Answer<ComboUsageData>> = MutableStateFlow(Answer.Loading)
    val comboUsageState: StateFlow<Answer<ComboUsageData>> = _comboUsageState.asStateFlow()

    private val _teamState: MutableStateFlow<Answer<Team>> = MutableStateFlow(Answer.Loading)
    val teamState: StateFlow<Answer<Team>> = _teamState.asStateFlow()

    private val _routesState: MutableStateFlow<Answer<List<Route>>> = MutableStateFlow(Answer.Loading)
    val routesState: StateFlow<Answer<List<Route>>> = _routesState.asStateFlow()

    /**
     * Only the combo collection is tracked, so a new combo request cancels it; team and route
     * collectors keep running.
     */
    private var currentDetailJob: Job? = null

    fun getData(teamId: String, comboId: String) {
        getTeam(teamId)
        getComboDetail(comboId)
    }

    private fun getTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            // Each call launches another collector, so calling getData twice leaves two collectors
            // writing teamState.
            getTeamUseCase(teamId).collect { _teamState.value = it }
        }
    }

    private fun getComboDetail(comboId: String) {
        // Cancels the previous collection so an older combo request cannot overwrite the new one.
        currentDetailJob?.cancel()
        _comboState.value = Answer.Loading
        currentDetailJob = viewModelScope.launch(Dispatchers.Default) {
            getComboUseCase(comboId).collect {
                if (it is Answer.Success) {
                    val teamId = it.data.teamId
                    val teamUnit = it.data.teamUnit
                    // Runs for every Success emission, even one whose id does not match, launching
                    // a new routes collector each time.
                    getRoutes(teamId, teamUnit)
                    // Only publish successful results for the combo that was requested
                    if (it.data.id == comboId) {
                        _comboState.value = it
                    }
                } else {
                    // Loading and failure answers are published whatever combo they belong to.
                    _comboState.value = it
                }
            }
        }
    }

    private fun getRoutes(teamId: String, teamUnit: TeamUnit) {
        viewModelScope.launch(Dispatchers.Default) {
            getRoutesUseCase(
                GetRoutesUseCase.Params(
                    selectedTeamID = teamId,
                    selectedUnit = teamUnit
                )
            ).collect { _routesState.value = it }
        }
    }

    fun checkComboUsage(editedCombo: Combo) {
        // Records the edit first; the usage check itself runs on the stored original combo, not
        // the edited one.
        _editedComboState.value = editedCombo
        (_comboState.value as? Answer.Success)?.let { comboAnswer ->
            (comboAnswer.data as? Combo)?.let { currentCombo ->
                viewModelScope.launch(Dispatchers.Default) {
                    checkComboUsageUseCase(currentCombo).collect { comboUsageState ->
                        _comboUsageState.value = comboUsageState
                    }
                }
            }
        }
    }

    fun comboHasChanges(editedCombo: Combo): Boolean {
        _editedComboState.value = editedCombo
        (_comboState.value as? Answer.Success)?.let { comboAnswer ->
            (comboAnswer.data as? Combo)?.let { currentCombo ->
                return !currentCombo.isSameAs(editedCombo) || currentCombo.name != editedCombo.name
            }
        }
        // Reached when the combo has not loaded successfully, so nothing counts as changed yet.
        return false
    }

    /**
     * Unlike the two methods above, this does not record editedCombo.
     */
    fun isComboRenameOnly(editedCombo: Combo): Boolean {
        (_comboState.value as? Answer.Success)?.let { comboAnswer ->
            (comboAnswer.data as? Combo)?.let { currentCombo ->
                return currentCombo.name != editedCombo.name && currentCombo.isSameAs(editedCombo)
            }
        }
        return false
    }

    fun clearComboUsage() {
        // Loading also serves as the "no usage result" state.
        _comboUsageState.value = Answer.Loading
    }

    fun addSelectedPlays(plays: List<Play>) {
        // Each addition publishes a new list, and a repeated play within plays is skipped because
        // the check sees the updated value.
        plays.forEach { play ->
            if (play !in _selectedPlaysState.value) {
                _selectedPlaysState.value += play
            }
        }
    }

    fun removeSelectedPlays(plays: List<Play>) {
        // Removes every occurrence of each listed play and ignores plays that are not selected.
        _selectedPlaysState.value -= plays
    }

    fun clearSelectedPlays() {
        _selectedPlaysState.value = listOf()
    }

    fun save() {
        (_comboState.value as? Answer.Success)?.let { comboAnswer ->
            (comboAnswer.data as? Combo)?.let { currentCombo ->
                viewModelScope.launch(Dispatchers.Default) {
                    // The edited combo is read when the coroutine runs, not when save is called.
                    editedComboState.value?.let { editedCombo ->
                        updateComboAndPlaysUseCase(
                            UpdateComboAndPlaysUseCase.Params(
                                combo = currentCombo,
                                editedCombo = editedCombo,
                                editedPlays = selectedPlaysState.value
                            )
                        ).collect { clearComboUsage() }
                    }
                }
            }
        }
    }
}
