/*
 * Backs a formations screen by loading a team's offense and defense formations as two separate
 * streams, merging them, and then filtering by side and search text and sorting by a stored sort
 * mode into sortedFormations. A second path serves editing one formation: getFormation fills
 * formationState, the check calls record the draft in editedFormationState, selected plays
 * accumulate, and save hands the original, the draft and the plays to one update use case. Only
 * fetchTeamData starts the formation and team collectors, so it must run before any list appears.
 * Every load and write runs on Dispatchers.Default in viewModelScope, and the derived flows stop
 * 300 ms after their last subscriber leaves.
 */
package com.syvivio.presentation.features.formations

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvivio.domain.DefaultFormations
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.SortMode
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.CreateFormationUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetFormationUseCase
import com.syvivio.usecases.GetFormationsUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.RemoveFormationUseCase
import com.syvivio.usecases.UpdateFormationUseCase
import com.syvivio.usecases.formations.CheckFormationUsageUseCase
import com.syvivio.usecases.formations.FormationUsageData
import com.syvivio.usecases.formations.GetFormationsSortModeUseCase
import com.syvivio.usecases.formations.SetFormationsSortModeUseCase
import com.syvivio.usecases.formations.UpdateFormationAndPlaysUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FormationsViewModel(
    private val fetchTeamAllUseCase: FetchTeamAllUseCase,
    private val getTeamUseCase: GetTeamUseCase,
    private val getFormationsUseCase: GetFormationsUseCase,
    private val getFormationUseCase: GetFormationUseCase,
    private val createFormationUseCase: CreateFormationUseCase,
    private val updateFormationUseCase: UpdateFormationUseCase,
    private val removeFormationUseCase: RemoveFormationUseCase,
    private val checkFormationUsageUseCase: CheckFormationUsageUseCase,
    private val updateFormationAndPlaysUseCase: UpdateFormationAndPlaysUseCase,
    private val getSortModeUseCase: GetFormationsSortModeUseCase,
    private val setSortModeUseCase: SetFormationsSortModeUseCase
) : ViewModel() {

    /**
     * The starting sort mode is read synchronously from the stored preference at construction, and
     * setSortMode keeps the preference and this flow in step.
     */
    private var _sortedMode = MutableStateFlow(getSortModeUseCase.run())
    val sortedMode: StateFlow<SortMode> = _sortedMode.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _formationsOffenseState = MutableStateFlow<Answer<List<Formation>>>(Answer.Loading)
    private val _formationsDefenseState = MutableStateFlow<Answer<List<Formation>>>(Answer.Loading)

    /**
     * Both sides Success gives offense followed by defense in one list, and either side Loading
     * gives Loading. In any other case the offense state passes through as it is, so a Success
     * offense with a failed defense shows only the offensive formations.
     */
    private val formationsState: StateFlow<Answer<List<Formation>>> =
        combine(_formationsOffenseState, _formationsDefenseState) { offense, defense ->
            when {
                offense is Answer.Success && defense is Answer.Success -> {
                    Answer.Success(offense.data + defense.data)
                }

                offense is Answer.Loading || defense is Answer.Loading -> {
                    Answer.Loading
                }

                else -> offense
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(stopTimeoutMillis = 300),
            initialValue = Answer.Loading
        )

    private val _formationState = MutableStateFlow<Answer<Formation>>(Answer.Loading)
    val formationState: StateFlow<Answer<Formation>> = _formationState.asStateFlow()

    private val _createdFormationState = MutableStateFlow<Formation?>(null)
    val createdFormationState: StateFlow<Formation?> = _createdFormationState.asStateFlow()

    private val _editedFormationState = MutableStateFlow<Formation?>(null)
    val editedFormationState: StateFlow<Formation?> = _editedFormationState.asStateFlow()

    private val _selectedPlaysState = MutableStateFlow<List<Play>>(emptyList())
    val selectedPlaysState: StateFlow<List<Play>> = _selectedPlaysState.asStateFlow()

    private val _formationUsageState =
        MutableStateFlow<Answer<FormationUsageData>>(Answer.Loading)
    val formationUsageState: StateFlow<Answer<FormationUsageData>> =
        _formationUsageState.asStateFlow()

    private val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    val teamState: StateFlow<Answer<Team>> = _teamState.asStateFlow()

    private val _sideFilter = MutableStateFlow<TeamUnit?>(null)
    val sideFilter: StateFlow<TeamUnit?> = _sideFilter.asStateFlow()

    /**
     * The counts are taken before the side filter and search are applied, and a side that is not
     * Success counts as 0. For example, 4 offense formations loaded while defense is still loading
     * gives 4 to 0.
     */
    val sideCounts: StateFlow<Pair<Int, Int>> =
        combine(_formationsOffenseState, _formationsDefenseState) { offense, defense ->
            val offCount = (offense as? Answer.Success)?.data?.size ?: 0
            val defCount = (defense as? Answer.Success)?.data?.size ?: 0
            offCount to defCount
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(stopTimeoutMillis = 300),
            initialValue = 0 to 0
        )

    /**
     * A change to any of the four inputs reruns filterAndSort on the full merged list, so a new
     * query, side filter or sort mode never works from an earlier filtered result.
     */
    val sortedFormations: StateFlow<Answer<List<Formation>>> = combine(
        sortedMode, formationsState, _searchQuery, _sideFilter
    ) { sortMode, formationsState, searchQuery, sideFilter ->
        Answer.Loading.mapSuccess(formationsState) { list ->
            filterAndSort(sortMode, sideFilter, searchQuery, list)
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(300),
        initialValue = Answer.Loading
    )

    private fun filterAndSort(
        sort: SortMode,
        sideFilter: TeamUnit?,
        searchQuery: String,
        formations: List<Formation>
    ): List<Formation> {
        // A null side filter keeps both units, and a blank or whitespace-only query keeps every
        // name. Otherwise the match is a case-insensitive substring, so "shot" matches "Shotgun
        // Trips".
        val filtered = formations.filter { formation ->
            val matchesSide = sideFilter == null || formation.teamUnit == sideFilter
            val matchesSearch = searchQuery.isBlank() || formation.name.contains(
                searchQuery,
                ignoreCase = true
            )
            matchesSide && matchesSearch
        }
        // Name ordering uses plain String comparison, which is case-sensitive, so "Zebra" sorts
        // before "apple". Any SortMode value not listed falls back to ascending by name.
        return when (sort) {
            SortMode.NAME_ASC -> filtered.sortedBy { it.name }
            SortMode.NAME_DESC -> filtered.sortedByDescending { it.name }
            SortMode.CREATED_ASC -> filtered.sortedBy { it.createdAt }
            SortMode.CREATED_DESC -> filtered.sortedByDescending { it.createdAt }
            SortMode.UPDATED_ASC -> filtered.sortedBy { it.updatedAt }
            SortMode.UPDATED_DESC -> filtered.sortedByDescending { it.updatedAt }
            else -> filtered.sortedBy { it.name }
        }
    }

    /**
     * The collector keeps writing team updates until viewModelScope is cancelled, and each call
     * starts another collector.
     */
    private fun getTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase(teamId).collect {
                _teamState.value = it
            }
        }
    }

    /**
     * Each emission goes to the flow for the requested unit, which keeps the two sides independent
     * until they are combined.
     */
    private fun getFormations(teamId: String, teamUnit: TeamUnit) {
        viewModelScope.launch(Dispatchers.Default) {
            getFormationsUseCase(GetFormationsUseCase.Params(teamId, teamUnit)).collect {
                when (teamUnit) {
                    TeamUnit.Offense -> _formationsOffenseState.value = it
                    TeamUnit.Defense -> _formationsDefenseState.value = it
                }
            }
        }
    }

    /**
     * The formation and team loads start only after the fetch emits something other than Loading,
     * whether success or failure, and they start again on each such emission.
     */
    fun fetchTeamData(teamId: String, teamUnit: TeamUnit? = null) {
        viewModelScope.launch(Dispatchers.Default) {
            fetchTeamAllUseCase(teamId).collect {
                if (it !is Answer.Loading) {
                    getFormations(teamId, TeamUnit.Offense)
                    getFormations(teamId, TeamUnit.Defense)
                    getTeam(teamId)
                }
            }
        }
    }

    fun getFormation(id: String) {
        // Resetting before the launch means observers, and the draft checks that read
        // formationState, do not treat the previously loaded formation as current while the new
        // one loads.
        _formationState.value = Answer.Loading
        viewModelScope.launch(Dispatchers.Default) {
            getFormationUseCase(id).collect {
                _formationState.value = it
            }
        }
    }

    /**
     * Builds the formation without saving it; addFormation persists it. The taken names come from
     * sortedFormations, so only formations that pass the current filter and search are considered,
     * and a list that is not Success counts as empty.
     */
    fun createFormation(team: Team, teamUnit: TeamUnit): Formation {
        val newNameTemplate = "New Formation"

        val formationNames =
            (sortedFormations.value as? Answer.Success)?.data?.map(Formation::name)
                ?: emptyList()

        // Append the first free number when the template name is already taken
        val newFormationName = if (formationNames.contains(newNameTemplate)) {
            // With "New Formation" and "New Formation 1" already taken, the loop stops at 2 and
            // gives "New Formation 2".
            var count = 1
            while (formationNames.contains("$newNameTemplate $count")) {
                count++
            }
            "$newNameTemplate $count"
        } else {
            newNameTemplate
        }

        return DefaultFormations.create(
            team = team,
            unit = teamUnit,
            name = newFormationName,
            isCustom = true
        )
    }

    /**
     * createdFormationState holds the formation only on Success with navigateAfterCreate set.
     * Every other emission, including Loading, sets it to null, and clearCreatedFormationId resets
     * it after the caller has used it.
     */
    fun addFormation(formation: Formation, navigateAfterCreate: Boolean = true) {
        viewModelScope.launch(Dispatchers.Default) {
            createFormationUseCase(CreateFormationUseCase.Params(formation.teamId, listOf(formation)))
                .collect {
                    _createdFormationState.value = if (it is Answer.Success && navigateAfterCreate) {
                        formation
                    } else {
                        null
                    }
                }
        }
    }

    fun addFormations(teamId: String, formations: List<Formation>) {
        viewModelScope.launch(Dispatchers.Default) {
            // Emissions are collected and dropped, so the caller gets no outcome. The same is true
            // for updateFormations and removeFormations.
            createFormationUseCase(CreateFormationUseCase.Params(teamId, formations)).collect {}
        }
    }

    fun clearCreatedFormationId() {
        _createdFormationState.value = null
    }

    fun updateFormations(teamId: String, formations: List<Formation>) {
        viewModelScope.launch(Dispatchers.Default) {
            updateFormationUseCase(UpdateFormationUseCase.Params(teamId, formations)).collect {}
        }
    }

    fun removeFormations(teamId: String, formations: List<Formation>) {
        viewModelScope.launch(Dispatchers.Default) {
            removeFormationUseCase(RemoveFormationUseCase.Params(teamId, formations)).collect {}
        }
    }

    fun setSortMode(sortMode: SortMode) {
        // The preference is saved first and then the flow is updated, which re-sorts
        // sortedFormations.
        setSortModeUseCase.run(sortMode)
        _sortedMode.value = sortMode
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun setSideFilter(teamUnit: TeamUnit?) {
        _sideFilter.value = teamUnit
    }

    fun checkFormationUsage(editedFormation: Formation) {
        // The draft is recorded even when nothing is loaded. The usage check runs on the loaded
        // original, not on the draft, and only when formationState is Success; otherwise
        // formationUsageState keeps its previous value.
        _editedFormationState.value = editedFormation
        val state = formationState.value
        (if (state is Answer.Success) state.data else null)?.let { currentFormation ->
            viewModelScope.launch(Dispatchers.Default) {
                checkFormationUsageUseCase(currentFormation).collect {
                    _formationUsageState.value = it
                }
            }
        }
    }

    fun formationHasChanges(editedFormation: Formation): Boolean {
        // Recording the draft here is a side effect that save depends on. With no loaded original
        // the result is false.
        _editedFormationState.value = editedFormation
        val state = formationState.value
        val currentFormation = (if (state is Answer.Success) state.data else null) ?: return false
        // The name is compared separately, so a rename counts as a change even when isSameAs
        // holds.
        return !currentFormation.isSameAs(editedFormation) || (currentFormation.name != editedFormation.name)
    }

    fun isFormationRenameOnly(editedFormation: Formation): Boolean {
        val state = formationState.value
        val currentFormation = (if (state is Answer.Success) state.data else null)
        // This is true only when the names differ and isSameAs holds. With no loaded original, the
        // safe call yields null, which is not true, so the result is false. Unlike
        // formationHasChanges, it does not record the draft.
        return (currentFormation?.name != editedFormation.name) && (currentFormation?.isSameAs(
            editedFormation
        ) == true)
    }

    fun clearFormationUsage() {
        // Loading also serves as the idle "no usage result" state, and save returns to it after
        // each emission.
        _formationUsageState.value = Answer.Loading
    }

    fun addSelectedPlays(plays: List<Play>) {
        plays.forEach { play ->
            if (!_selectedPlaysState.value.contains(play)) {
                _selectedPlaysState.value += play
            }
        }
    }

    fun removeSelectedPlays(plays: List<Play>) {
        // List minus a collection removes every occurrence of each listed play.
        _selectedPlaysState.value -= plays
    }

    fun clearSelectedPlays() {
        _selectedPlaysState.value = emptyList()
    }

    fun save() {
        // Nothing happens unless formationState is Success and a draft was recorded by
        // checkFormationUsage or formationHasChanges. The currently selected plays are read when
        // the launched block runs.
        val state = formationState.value
        (if (state is Answer.Success) state.data else null)?.let { currentFormation ->
            viewModelScope.launch(Dispatchers.Default) {
                editedFormationState.value?.let { editedFormation ->
                    updateFormationAndPlaysUseCase(
                        UpdateFormationAndPlaysUseCase.Params(
                            originalFormation = currentFormation,
                            updatedFormation = editedFormation,
                            updatedPlays = selectedPlaysState.value
                        )
                    ).collect { clearFormationUsage() }
                }
            }
        }
    }
}
