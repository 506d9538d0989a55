/*
 * Holds the combo list screen state for one team. fetchTeamData waits for the team fetch to
 * finish, then starts separate collectors for offense combos, defense combos and the team. The two
 * combo flows are merged, counted per side, then filtered by side and search query and sorted into
 * sortedCombos. The create, update and remove calls only launch use cases and do not edit these
 * lists themselves, so the combo flows stay Loading until fetchTeamData has run.
 */
package com.syvivio.presentation.features.combos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.Combo
import com.syvivio.domain.SortMode
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.combos.CreateCombosUseCase
import com.syvivio.usecases.combos.GetCombosSortModeUseCase
import com.syvivio.usecases.combos.GetCombosUseCase
import com.syvivio.usecases.combos.RemoveCombosUseCase
import com.syvivio.usecases.combos.SetCombosSortModeUseCase
import com.syvivio.usecases.combos.UpdateCombosUseCase
import kotlinx.coroutines.Dispatchers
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
    private val updateCombosUseCase: UpdateCombosUseCase,
    private val removeCombosUseCase: RemoveCombosUseCase,
    private val getSortModeUseCase: GetCombosSortModeUseCase,
    private val setSortModeUseCase: SetCombosSortModeUseCase,
) : ViewModel() {
    // ソートモード
    private val _sortedMode = MutableStateFlow<SortMode>(getSortModeUseCase.run())
    /**
     * The initial sort mode is read synchronously once, at construction, from the stored setting.
     */
    val sortedMode = _sortedMode.asStateFlow()

    // 検索クエリ
    private val _searchQuery = MutableStateFlow("")
    val searchQuery = _searchQuery.asStateFlow()

    // 攻撃コンボ
    private val _combosOffenseState = MutableStateFlow<Answer<List<Combo>>>(Answer.Loading)

    // 守備コンボ
    private val _combosDefenseState = MutableStateFlow<Answer<List<Combo>>>(Answer.Loading)

    // 攻撃と守備のコンボを統合
    private val combosState: StateFlow<Answer<List<Combo>>> = combine(
        _combosOffenseState,
        _combosDefenseState,
    ) { offense, defense ->
        when {
            // The merged list is offense combos followed by defense combos, and it is Success only
            // when both sides have succeeded.
            offense is Answer.Success && defense is Answer.Success ->
                Answer.Success(offense.data + defense.data)

            // Loading takes priority over an error on the other side, so an Error on offense plus
            // Loading on defense yields Loading.
            offense is Answer.Loading || defense is Answer.Loading ->
                Answer.Loading

            else -> offense // どちらかがErrorの場合など
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(300L),
        initialValue = Answer.Loading,
    )

    // 選択中のサイドフィルタ (null = 全表示)
    private val _sideFilter = MutableStateFlow<TeamUnit?>(null)
    val sideFilter = _sideFilter.asStateFlow()

    // サイド件数カウント (Offense件数, Defense件数)
    val sideCounts: StateFlow<Pair<Int, Int>> = combine(
        _combosOffenseState, _combosDefenseState
    ) { offense, defense ->
        val o = (offense as? Answer.Success)?.data?.size ?: 0
        // A side that is Loading or Error counts as 0, so the pair reads (0, 0) until the results
        // arrive.
        val d = (defense as? Answer.Success)?.data?.size ?: 0
        Pair(o, d)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(300L),
        initialValue = Pair(0, 0),
    )

    // サイド・検索フィルタリングされたコンボ
    val sortedCombos: StateFlow<Answer<List<Combo>>> = combine(
        sortedMode,
        combosState,
        _searchQuery,
        _sideFilter,
    ) { sortMode, combosAnswer, searchQuery, sideFilter ->
        with(Answer.Loading) {
            // Side and search filtering happen before sorting, so the sort only handles the combos
            // that are shown.
            combosAnswer.mapSuccess { combos ->
                val filtered = combos.filter { combo ->
                    val matchesSide = sideFilter == null || combo.teamUnit == sideFilter
                    // A blank query such as "  " matches everything. Otherwise the match is a
                    // case-insensitive substring, so "com" matches "New Combo".
                    val matchesSearch = searchQuery.isBlank() || combo.name.contains(searchQuery, ignoreCase = true)
                    matchesSide && matchesSearch
                }
                // Any other SortMode value leaves the filtered order unchanged, which is offense
                // first and then defense.
                when (sortMode) {
                    SortMode.NAME_ASC -> filtered.sortedBy { it.name }
                    SortMode.NAME_DESC -> filtered.sortedByDescending { it.name }
                    SortMode.CREATED_ASC -> filtered.sortedBy { it.createdAt }
                    SortMode.CREATED_DESC -> filtered.sortedByDescending { it.createdAt }
                    SortMode.UPDATED_ASC -> filtered.sortedBy { it.updatedAt }
                    SortMode.UPDATED_DESC -> filtered.sortedByDescending { it.updatedAt }
                    else -> filtered
                }
            }
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(300L),
        initialValue = Answer.Loading,
    )

    // コンボ名の衝突を避けたデフォルト名でコンボを作成（キャッシュに追加しない）
    fun createCombo(team: Team, teamUnit: TeamUnit): Combo {
        val newNameTemplate = "New Combo"
        // Names come from the filtered sortedCombos, so combos hidden by the current side or
        // search filter are not checked. When the state is not Success, the list is empty and the
        // plain template is used.
        val existingNames = (sortedCombos.value as? Answer.Success)?.data?.map { it.name } ?: emptyList()

        val newName = if (existingNames.contains(newNameTemplate)) {
            var index = 1
            // Takes the lowest free suffix: with "New Combo" and "New Combo 1" taken, this gives
            // "New Combo 2". With "New Combo" and "New Combo 2" taken, it gives "New Combo 1".
            while (existingNames.contains("$newNameTemplate $index")) {
                index++
            }
            "$newNameTemplate $index"
        } else {
            newNameTemplate
        }
        // The combo is only returned and is not saved; addCombo or addCombos must be called to
        // persist it.
        return Combo(
            teamId = team.id,
            teamUnit = teamUnit,
            name = newName,
            score = 0f,
            steps = emptyList(),
        )
    }

    // 作成したコンボを保持
    private val _createdComboState = MutableStateFlow<Combo?>(null)
    /**
     * Keeps the last successfully created combo until clearCreatedCombo or a later emission from
     * addCombo replaces it.
     */
    val createdComboState = _createdComboState.asStateFlow()

    fun addCombo(combo: Combo, navigateAfterCreate: Boolean = true) {
        viewModelScope.launch(Dispatchers.Default) {
            createCombosUseCase(
                CreateCombosUseCase.Params(combo.teamId, listOf(combo))
            ).collect { answer ->
                _createdComboState.value = when {
                    // Every emission overwrites the state, so Loading, Error, or
                    // navigateAfterCreate being false all set it to null.
                    answer is Answer.Success && navigateAfterCreate -> combo
                    else -> null
                }
            }
        }
    }

    // 一括インサート
    fun addCombos(teamId: String, combos: List<Combo>) {
        // The answers are collected and discarded, so errors from a bulk insert do not reach any
        // state here.
        viewModelScope.launch(Dispatchers.Default) {
            createCombosUseCase(
                CreateCombosUseCase.Params(teamId, combos)
            ).collect {}
        }
    }

    /**
     * Call this after acting on createdComboState, otherwise the same combo stays visible to new
     * observers.
     */
    fun clearCreatedCombo() {
        _createdComboState.value = null
    }

    fun updateCombos(
        teamId: String,
        combos: List<Combo>,
    ) {
        // Like the bulk insert, the results are ignored, and the lists only change through the
        // getCombos collectors.
        viewModelScope.launch(Dispatchers.Default) {
            updateCombosUseCase(
                UpdateCombosUseCase.Params(teamId = teamId, combos = combos)
            ).collect {}
        }
    }

    fun removeCombos(
        teamId: String,
        combos: List<Combo>,
    ) {
        // Removal results are also discarded, and nothing here changes the combo states directly.
        viewModelScope.launch(Dispatchers.Default) {
            removeCombosUseCase(
                RemoveCombosUseCase.Params(teamId = teamId, combos = combos)
            ).collect {}
        }
    }

    fun setSortMode(sortMode: SortMode) {
        // The mode is persisted first and then published, which makes sortedCombos re-sort the
        // current data.
        setSortModeUseCase.run(sortMode)
        _sortedMode.value = sortMode
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun setSideFilter(teamUnit: TeamUnit?) {
        _sideFilter.value = teamUnit
    }

    fun fetchTeamData(teamId: String, teamUnit: TeamUnit? = null) {
        viewModelScope.launch(Dispatchers.Default) {
            // Loading emissions are skipped. Any other answer, Success or Error, starts the side
            // and team loads.
            fetchTeamAllUseCase(teamId).collect { answer ->
                when (answer) {
                    is Answer.Loading -> {}
                    else -> {
                        // Each call launches a new collector, so repeated fetches or extra
                        // non-Loading emissions add collectors instead of replacing the earlier
                        // ones.
                        getCombos(teamId, TeamUnit.Offense)
                        getCombos(teamId, TeamUnit.Defense)
                        getTeam(teamId)
                    }
                }
            }
        }
    }
    // 指定サイドのコンボを取得する
    private fun getCombos(teamId: String, teamUnit: TeamUnit) {
        viewModelScope.launch(Dispatchers.Default) {
            getCombosUseCase(
                GetCombosUseCase.Params(teamId = teamId, teamUnit = teamUnit)
            ).collect { answer ->
                when (teamUnit) {
                    // Each side writes only its own state, so the combine above sees the two sides
                    // update independently.
                    TeamUnit.Offense -> _combosOffenseState.value = answer
                    TeamUnit.Defense -> _combosDefenseState.value = answer
                }
            }
        }
    }

    private val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    val teamState = _teamState.asStateFlow()
    // チームを取得する
    private fun getTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            // Every emission, including Loading and Error, replaces teamState.
            getTeamUseCase(teamId).collect { answer ->
                _teamState.value = answer
            }
        }
    }

}
