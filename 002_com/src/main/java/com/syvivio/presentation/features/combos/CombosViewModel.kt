/*
 * Loads one team's offense and defense combos as two separate streams, merges them and exposes a
 * list filtered by side and by a search on combo names. fetchTeamData must be called to start the
 * collectors that fill the combo and team states, and each call cancels the collectors from the
 * call before. Creating, updating and removing combos go through their use cases. Conflicts
 * reported by an update or a removal are handed to saveConflicts together with callbacks that
 * either retry against the server's versions or load those versions.
 */
package com.syvivio.presentation.features.combos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.Combo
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
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.combos.CreateCombosUseCase
import com.syvivio.usecases.combos.GetCombosSortModeUseCase
import com.syvivio.usecases.combos.GetCombosUseCase
import com.syvivio.usecases.combos.RemoveCombosUseCase
import com.syvivio.usecases.combos.SetCombosSortModeUseCase
import com.syvivio.usecases.combos.UpdateCombosUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CombosViewModel(
    private val fetchTeamAllUseCase: FetchTeamAllUseCase,
    private val getTeamUseCase: GetTeamUseCase,
    private val getCombosUseCase: GetCombosUseCase,
    private val createCombosUseCase: CreateCombosUseCase,
    internal val updateCombosUseCase: UpdateCombosUseCase,
    private val removeCombosUseCase: RemoveCombosUseCase,
    private val getSortModeUseCase: GetCombosSortModeUseCase,
    private val setSortModeUseCase: SetCombosSortModeUseCase
) : ViewModel() {

    // Tracks save conflicts raised by combo updates and removals.
    val saveConflicts = SaveConflicts(viewModelScope)

    /**
     * Seeded synchronously from the stored sort mode when the view model is built; setSortMode
     * writes both the store and this flow.
     */
    private var _sortedMode: MutableStateFlow<SortMode> =
        MutableStateFlow(getSortModeUseCase.run())
    val sortedMode = _sortedMode.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery = _searchQuery.asStateFlow()

    internal val _combosOffenseState = MutableStateFlow<Answer<List<Combo>>>(Answer.Loading)
    internal val _combosDefenseState = MutableStateFlow<Answer<List<Combo>>>(Answer.Loading)

    /**
     * Both sides successful gives one list, offense first then defense. Otherwise Loading wins
     * over anything else, and then the first non-success side is passed through, offense before
     * defense. For example, an offense error with defense Loading yields Loading, while offense
     * Success with a defense error yields that error. Upstream collection stops 300 ms after the
     * last subscriber leaves.
     */
    private val combosState: StateFlow<Answer<List<Combo>>> = combine(
        _combosOffenseState,
        _combosDefenseState,
    ) { offense, defense ->
        when {
            offense is Answer.Success && defense is Answer.Success -> Answer.Success(offense.data + defense.data)
            offense is Answer.Loading || defense is Answer.Loading -> Answer.Loading
            offense !is Answer.Success -> offense
            else -> defense
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), Answer.Loading)

    /** Side filter; null shows both sides. */
    private val _sideFilter = MutableStateFlow<TeamUnit?>(null)
    val sideFilter = _sideFilter.asStateFlow()

    /** (offense count, defense count) over the full loaded set — unaffected by filter/search. */
    val sideCounts: StateFlow<Pair<Int, Int>> = combine(
        _combosOffenseState,
        _combosDefenseState,
    ) { offense, defense ->
        Pair(
            (offense as? Answer.Success)?.data?.size ?: 0,
            (defense as? Answer.Success)?.data?.size ?: 0,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), Pair(0, 0))

    /**
     * A non-success merged state is passed through unchanged. A combo is kept when the side filter
     * is null or equals its teamUnit, and the query is blank or found anywhere in its name
     * ignoring case, so the query "red" keeps "Red Zone" and "Shredder".
     */
    val sortedCombos: StateFlow<Answer<List<Combo>>> = combine(
        sortedMode,
        combosState,
        _searchQuery,
        _sideFilter,
    ) { _, combos, query, side ->
        if (combos !is Answer.Success) return@combine combos
        Answer.Success(
            combos.data.filter {
                (side == null || it.teamUnit == side) &&
                    (query.isBlank() || it.name.contains(query, ignoreCase = true))
            }
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), Answer.Loading)

    /**
     * Set only by addCombo after a successful create with navigateAfterCreate, and holds its value
     * until clearCreatedCombo resets it to null.
     */
    internal val _createdComboState = MutableStateFlow<Combo?>(null)
    val createdComboState = _createdComboState.asStateFlow()

    internal val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    val teamState = _teamState.asStateFlow()

    /** The collectors the last [fetchTeamData] started; the next call cancels them first. */
    private val teamDataJobs = mutableListOf<Job>()

    /**
     * The job is recorded in teamDataJobs so that the next fetchTeamData stops this team's
     * collector.
     */
    private fun getTeam(teamId: String) {
        teamDataJobs += viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase(teamId).collect {
                _teamState.value = it
            }
        }
    }

    fun fetchTeamData(
        teamId: String,
        teamUnit: TeamUnit? = null,
        force: Boolean = false,
        onSettled: () -> Unit = {},
    ) {
        // Old collectors are cancelled first so that streams for a previous team cannot keep
        // writing into the shared states after a switch.
        teamDataJobs.forEach { it.cancel() }
        teamDataJobs.clear()
        getCombos(teamId, TeamUnit.Offense)
        getCombos(teamId, TeamUnit.Defense)
        getTeam(teamId)
        // This job is not added to teamDataJobs, so a later fetchTeamData does not cancel it.
        // onSettled runs on every non-Loading emission, which can be more than once.
        viewModelScope.launch(Dispatchers.Default) {
            fetchTeamAllUseCase(FetchTeamAllUseCase.Params(teamId, force)).collect {
                if (it !is Answer.Loading) onSettled()
            }
        }
    }

    private fun getCombos(teamId: String, teamUnit: TeamUnit) {
        teamDataJobs += viewModelScope.launch(Dispatchers.Default) {
            getCombosUseCase(GetCombosUseCase.Params(teamId, teamUnit)).collect {
                // The single collector routes each emission by side, so the two state flows are
                // only ever written here during a fetch.
                if (teamUnit == TeamUnit.Offense) _combosOffenseState.value = it else _combosDefenseState.value = it
            }
        }
    }

    fun createCombo(team: Team, teamUnit: TeamUnit): Combo {
        // Pick a "New Combo" name that doesn't collide with an existing combo.
        val base = "New Combo"
        // Names come from the currently filtered list and are empty when it is not Success. With
        // "New Combo" and "New Combo 1" present the sequence tries 1, then 2, giving "New Combo
        // 2"; without "New Combo" the base name is used as is.
        val existing = (sortedCombos.value as? Answer.Success)?.data?.map { it.name } ?: emptyList()
        val name = if (base in existing) generateSequence(1) { it + 1 }.map { "$base $it" }.first { it !in existing } else base
        // The combo is only built here and is not saved; the caller passes it to addCombo to
        // persist it.
        return Combo(
            teamId = team.id,
            teamUnit = teamUnit,
            name = name,
            middleLine = 0f,
            players = emptyList()
        )
    }

    fun addCombo(combo: Combo, navigateAfterCreate: Boolean = true) {
        viewModelScope.launch(Dispatchers.Default) {
            createCombosUseCase(
                CreateCombosUseCase.Params(
                    teamId = combo.teamId,
                    combos = listOf(combo),
                )
            ).collect { answer ->
                if (navigateAfterCreate && answer is Answer.Success) {
                    // If the successful answer carries no combos, the combo that was passed in is
                    // published instead.
                    _createdComboState.value = answer.data.firstOrNull() ?: combo
                }
            }
        }
    }

    fun addCombos(teamId: String, combos: List<Combo>) {
        viewModelScope.launch(Dispatchers.Default) {
            // The empty collect only drives the flow; results and errors are ignored.
            createCombosUseCase(CreateCombosUseCase.Params(teamId, combos)).collect { }
        }
    }

    fun clearCreatedCombo() {
        _createdComboState.value = null
    }

    fun updateCombos(teamId: String, combos: List<Combo>, undelete: Boolean = false, overwriteClaim: OverwriteClaim? = null) {
        // Unlike the other operations, this runs on the scope's default dispatcher rather than
        // Dispatchers.Default.
        viewModelScope.launch {
            updateCombosUseCase(
                UpdateCombosUseCase.Params(
                    teamId = teamId,
                    combos = combos,
                    undelete = undelete,
                    overwriteClaim = overwriteClaim,
                )
            ).collect { answer ->
                if (answer is Answer.Success) {
                    saveConflicts.saved(answer.data)
                }
                if (answer is Answer.Conflict) {
                    // keepMine retries the same combos carrying the conflicting versions,
                    // undeletes when any conflict is a deletion and passes the overwrite claim
                    // built from the conflicts. loadTheirs loads the server's current copies of
                    // the conflicting items that are Combos. The retry re-enters this method, so a
                    // new conflict is offered again.
                    saveConflicts.offer(
                        answer = answer,
                        batchSize = combos.size,
                        keepMine = {
                            updateCombos(
                                teamId,
                                combos.withConflictVersions(answer.conflicts),
                                undelete = answer.conflicts.hasDeletions,
                                overwriteClaim = answer.conflicts.overwriteClaim,
                            )
                        },
                        loadTheirs = { updateCombosUseCase.loadServerVersions(answer.conflicts.map { it.current }.filterIsInstance<Combo>()) },
                        mine = combos,
                    )
                }
            }
        }
    }

    fun removeCombos(teamId: String, combos: List<Combo>) {
        viewModelScope.launch(Dispatchers.Default) {
            removeCombosUseCase(RemoveCombosUseCase.Params(teamId, combos)).collect { answer ->
                if (answer is Answer.Conflict) {
                    // Offered in Delete mode without a list of local edits; keepMine repeats the
                    // removal using the conflicting versions.
                    saveConflicts.offer(
                        answer = answer,
                        batchSize = combos.size,
                        mode = SaveConflictMode.Delete,
                        keepMine = { removeCombos(teamId, combos.withConflictVersions(answer.conflicts)) },
                        loadTheirs = { updateCombosUseCase.loadServerVersions(answer.conflicts.map { it.current }.filterIsInstance<Combo>()) },
                    )
                }
            }
        }
    }

    /**
     * The choice is stored before the flow is updated, so a rebuilt view model starts from the
     * same mode.
     */
    fun setSortMode(sortMode: SortMode) {
        setSortModeUseCase.run(sortMode)
        _sortedMode.value = sortMode
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    /**
     * Passing null removes the side filter so both offense and defense combos are shown.
     */
    fun setSideFilter(teamUnit: TeamUnit?) {
        _sideFilter.value = teamUnit
    }
}
