/*
 * Holds the state behind the plays list and play detail screens. Each loader launches a coroutine
 * on Dispatchers.Default that collects a use-case flow into a collector holding this ViewModel,
 * and the collector writes the matching private MutableStateFlow. Sort mode, search text, side and
 * formation filters are combined with the loaded plays into derived StateFlows, which are then
 * merged with team, routes, formations, categories and combos into playsListState and
 * playDetailState. Those derived flows start as Answer.Loading and keep their upstream alive for
 * 300 ms after the last subscriber leaves. createPlayName and getAllFormations read their current
 * values, so both assume a loader has run and a screen is collecting.
 */
package com.syvivio.presentation.features.plays

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.Category
import com.syvivio.domain.Combo
import com.syvivio.domain.DefaultFormations
import com.syvivio.domain.Formation
import com.syvivio.domain.FormationPlayerShape
import com.syvivio.domain.Play
import com.syvivio.domain.Route
import com.syvivio.domain.SortMode
import com.syvivio.domain.State
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.nxPlayerNeutral
import com.syvivio.usecases.CreatePlayUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetFormationsUseCase
import com.syvivio.usecases.GetPlayUseCase
import com.syvivio.usecases.GetPlaysUseCase
import com.syvivio.usecases.GetRoutesUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.RemovePlayUseCase
import com.syvivio.usecases.UpdatePlayUseCase
import com.syvivio.usecases.combos.GetCombosUseCase
import com.syvivio.usecases.plays.GetPlaysSortModeUseCase
import com.syvivio.usecases.plays.SetPlaysSortModeUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted.Companion.WhileSubscribed
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PlaysViewModel(
    private val getPlaysUseCase: GetPlaysUseCase,
    private val getPlayUseCase: GetPlayUseCase,
    private val createPlayUseCase: CreatePlayUseCase,
    private val updatePlayUseCase: UpdatePlayUseCase,
    private val removePlayUseCase: RemovePlayUseCase,
    private val getRoutesUseCase: GetRoutesUseCase,
    private val getCombosUseCase: GetCombosUseCase,
    private val getFormationsUseCase: GetFormationsUseCase,
    private val getCategoriesUseCase: GetCategoriesUseCase,
    private val getTeamUseCase: GetTeamUseCase,
    private val fetchTeamAllUseCase: FetchTeamAllUseCase,
    private val getSortModeUseCase: GetPlaysSortModeUseCase,
    private val setSortModeUseCase: SetPlaysSortModeUseCase,
) : ViewModel() {
    /**
     * Snapshot that playDetailState emits for the detail screen. formations defaults to empty, so
     * an instance can be built before any formations are loaded.
     */
    data class PlayDetailUIData(
        val play: Play,
        val routes: List<Route>,
        val combos: List<Combo>,
        val team: Team,
        val formations: List<Formation> = emptyList(),
    )

    /**
     * Snapshot that playsListState emits. sortedAndFilteredPlays is the filtered view and allPlays
     * the unfiltered one. categories keeps insertion order and maps each category to its checked
     * flag. Both counts default to 0.
     */
    data class PlaysListUIData(
        val sortedAndFilteredPlays: List<Play>,
        val allPlays: List<Play>,
        val team: Team,
        val routes: List<Route>,
        val formations: List<Formation>,
        val combos: List<Combo>,
        val categories: LinkedHashMap<Category, Boolean>,
        val offenseCount: Int = 0,
        val defenseCount: Int = 0,
    )

    /**
     * Only the single-play collection is tracked here. getPlay cancels the previous job so an
     * older play's flow cannot overwrite a newer one.
     */
    private var detailJob: Job? = null

    /**
     * Read synchronously from the stored preference when the ViewModel is constructed. setSortMode
     * writes both the preference and this flow, so they stay in step.
     */
    private var _sortedMode = MutableStateFlow(getSortModeUseCase.run())
    val sortedMode = _sortedMode.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery = _searchQuery.asStateFlow()

    private var _formationFilter = MutableStateFlow<List<Formation>>(emptyList())
    val formationFilter = _formationFilter.asStateFlow()

    private var _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    val teamState = _teamState.asStateFlow()

    /**
     * A null value means no side filter is applied.
     */
    private var _sideFilter = MutableStateFlow<TeamUnit?>(null)
    val sideFilter = _sideFilter.asStateFlow()

    // 播放数据的状态管理
    private var _playsState = MutableStateFlow<Answer<List<Play>>>(Answer.Loading)
    private val playsState = _playsState.asStateFlow()

    /**
     * Holds the plays of the opposite unit, which getPlaysOther loads.
     */
    private var _playsOtherState = MutableStateFlow<Answer<List<Play>>>(Answer.Loading)
    /**
     * Merges the current-unit and opposite-unit answers through AllPlaysStateTransform. It stays
     * Loading until a subscriber appears.
     */
    private val allPlaysState = combine(
        playsState,
        _playsOtherState,
        AllPlaysStateTransform()
    ).stateIn(viewModelScope, WhileSubscribed(300), Answer.Loading)

    /**
     * Recomputed whenever any of the five inputs changes. The transform gets this ViewModel along
     * with the latest values.
     */
    private val sortedAndFilterPlays = combine(
        sortedMode, formationFilter, allPlaysState, _searchQuery, _sideFilter,
        SortedAndFilterCombine(this)
    ).stateIn(viewModelScope, WhileSubscribed(300), Answer.Loading)

    private var _routesState = MutableStateFlow<Answer<List<Route>>>(Answer.Loading)
    private val routesState = _routesState.asStateFlow()

    private var _combosState = MutableStateFlow<Answer<List<Combo>>>(Answer.Loading)
    private val combosState = _combosState.asStateFlow()

    private var _formationsState = MutableStateFlow<Answer<List<Formation>>>(Answer.Loading)
    val formationsState = _formationsState.asStateFlow()

    /** 全部阵型（不按 side 过滤） */
    private var _allFormationsState = MutableStateFlow<Answer<List<Formation>>>(Answer.Loading)
    val allFormationsState = _allFormationsState.asStateFlow()

    /**
     * The Boolean is each category's checked flag, which clickCategory flips.
     */
    private var _categoriesState =
        MutableStateFlow<Answer<LinkedHashMap<Category, Boolean>>>(Answer.Loading)
    val categoriesState = _categoriesState.asStateFlow()

    /**
     * A null value means nothing is pending. clearCredatedPlay is not defined; clearCreatedPlay
     * resets this to null.
     */
    private var _createdPlayState = MutableStateFlow<Play?>(null)
    val createdPlayState = _createdPlayState.asStateFlow()

    private var _playState = MutableStateFlow<Answer<Play>>(Answer.Loading)

    private val playState = _playState.asStateFlow()

    /**
     * 未经 combine 处理的原始 Play 状态。
     */
    val rawPlayState = _playState.asStateFlow()

    /**
     * Only the single play, routes, combos, team and formations feed this flow. getPlayDetailData
     * does not load formations, so that input can remain Loading.
     */
    val playDetailState = combine(
        playState, routesState, combosState, teamState, formationsState,
        PlayDetailCombine()
    ).stateIn(viewModelScope, WhileSubscribed(300), Answer.Loading)

    /**
     * Merges seven flows, including both the filtered and the unfiltered plays, so the list screen
     * can show filtered results next to totals.
     */
    val playsListState = combine(
        sortedAndFilterPlays,
        teamState,
        routesState,
        formationsState,
        categoriesState,
        allPlaysState,
        combosState,
        PlaysListCombine()
    ).stateIn(viewModelScope, WhileSubscribed(300), Answer.Loading)

    /**
     * The choice is persisted before the flow updates, so a new ViewModel restores it.
     */
    fun setSortMode(sortMode: SortMode) {
        setSortModeUseCase.run(sortMode)
        _sortedMode.value = sortMode
    }

    fun setSideFilter(teamUnit: TeamUnit?) {
        _sideFilter.value = teamUnit
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    /**
     * Selection is matched by id, not by object equality. Example: with filters [A(id 1)],
     * toggling a copy of A with id 1 removes it and leaves []; toggling B(id 2) gives [A, B].
     */
    fun toggleFormationFilter(formation: Formation) {
        val currentFilters = formationFilter.value.toMutableList()
        val isSelected = currentFilters.any { it.id == formation.id }
        if (isSelected) {
            currentFilters.removeAll { it.id == formation.id }
        } else {
            currentFilters.add(formation)
        }
        _formationFilter.value = currentFilters
    }

    fun clearFormationFilter() {
        _formationFilter.value = emptyList()
    }

    /** 通过 fetchTeamAllUseCase 加载球队的全部数据 */
    fun fetchData(teamId: String, onSuccess: () -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            fetchTeamAllUseCase(teamId).collect(FetchDataCollector(onSuccess))
        }
    }

    /**
     * A null teamUnit loads Offense as the current unit and Defense as the other unit. Offense
     * gives Defense as the other unit through opposite. Categories are requested with no side, so
     * every unit's categories appear.
     */
    fun getPlaysData(teamId: String, teamUnit: TeamUnit?, categoryFilterId: String?) {
        val currentUnit = teamUnit ?: TeamUnit.Offense
        val prevUnit = teamUnit?.opposite ?: TeamUnit.Defense

        getTeam(teamId)

        getPlays(teamId, currentUnit)
        getPlaysOther(teamId, prevUnit)
        getRoutes(teamId, currentUnit)
        getFormations(teamId, currentUnit)
        getAllFormations(teamId)
        getCategories(teamId, null, categoryFilterId)
        getCombos(teamId, currentUnit)
    }

    /**
     * The unit must be given here because routes and combos are scoped to it.
     */
    fun getPlayDetailData(teamId: String, playId: String, teamUnit: TeamUnit) {
        getTeam(teamId)
        getPlay(playId)
        getRoutes(teamId, teamUnit)
        getCombos(teamId, teamUnit)
    }

    /** 仅加载回合 + 球队，不加载 routes/combos */
    fun startPlayDetailLoad(teamId: String, playId: String) {
        getTeam(teamId)
        getPlay(playId)
    }

    /** 单独加载 routes/combos/formations */
    fun fetchPlayDetailExtras(teamId: String, teamUnit: TeamUnit) {
        // Unlike getPlayDetailData, this also loads formations for the unit, which fills the
        // formations input of playDetailState.
        getRoutes(teamId, teamUnit)
        getCombos(teamId, teamUnit)
        getFormations(teamId, teamUnit)
    }

    /**
     * The collector receives this ViewModel so that it can write the team state.
     */
    private fun getTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase(teamId).collect(TeamCollector(this@PlaysViewModel))
        }
    }

    /**
     * categoryFilterId is passed to the collector, not to the use case.
     */
    private fun getCategories(teamId: String, teamSide: TeamUnit?, categoryFilterId: String?) {
        viewModelScope.launch(Dispatchers.Default) {
            getCategoriesUseCase(GetCategoriesUseCase.Params(teamId, teamSide)).collect(CategoriesCollector(this@PlaysViewModel, categoryFilterId))
        }
    }

    /**
     * Builds a new map instead of mutating the old one, so the StateFlow sees a different value
     * and emits. Example: {A:true, B:false}; clicking B gives {A:true, B:true} in the same order.
     * An unknown id yields an unchanged copy.
     */
    fun clickCategory(categoryId: String) {
        _categoriesState.value = Answer.Loading.mapSuccess(categoriesState.value) { old ->
            LinkedHashMap<Category, Boolean>().apply {
                old.forEach { (category, checked) ->
                    put(category, if (category.id == categoryId) !checked else checked)
                }
            }
        }
    }

    private fun getFormations(teamId: String, teamUnit: TeamUnit) {
        viewModelScope.launch(Dispatchers.Default) {
            getFormationsUseCase(GetFormationsUseCase.Params(teamId, teamUnit)).collect(FormationsCollector(this@PlaysViewModel))
        }
    }

    /**
     * A null side requests formations of every unit and feeds allFormationsState, separate from
     * the side-scoped formationsState.
     */
    private fun getAllFormations(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            // 不指定 side
            getFormationsUseCase(GetFormationsUseCase.Params(teamId, null)).collect(AllFormationsCollector(this@PlaysViewModel))
        }
    }

    private fun getRoutes(teamId: String, teamUnit: TeamUnit) {
        viewModelScope.launch(Dispatchers.Default) {
            getRoutesUseCase(GetRoutesUseCase.Params(teamId, teamUnit)).collect(RoutesCollector(this@PlaysViewModel))
        }
    }

    private fun getCombos(teamId: String, teamSide: TeamUnit?) {
        viewModelScope.launch(Dispatchers.Default) {
            getCombosUseCase(GetCombosUseCase.Params(teamId, teamSide)).collect(CombosCollector(this@PlaysViewModel))
        }
    }

    private fun getPlays(teamId: String, teamUnit: TeamUnit) {
        viewModelScope.launch(Dispatchers.Default) {
            getPlaysUseCase(GetPlaysUseCase.Params(teamId, teamUnit)).collect(PlaysCollector(this@PlaysViewModel))
        }
    }

    /**
     * Uses the same use case as getPlays but a different collector, which targets
     * _playsOtherState.
     */
    private fun getPlaysOther(teamId: String, teamUnit: TeamUnit) {
        viewModelScope.launch(Dispatchers.Default) {
            getPlaysUseCase(GetPlaysUseCase.Params(teamId, teamUnit)).collect(PlaysOtherCollector(this@PlaysViewModel))
        }
    }

    /**
     * Cancels only the single-play collection. The other loaders keep running.
     */
    fun clearDetailJob() {
        detailJob?.cancel()
    }

    /**
     * Resets to Loading first, so the previous play is not shown while the new one loads.
     */
    private fun getPlay(id: String) {
        _playState.value = Answer.Loading
        detailJob?.cancel()
        detailJob = viewModelScope.launch(Dispatchers.Default) {
            getPlayUseCase(id).collect(PlayCollector(this@PlaysViewModel))
        }
    }

    /**
     * Only names in the sorted and filtered list are checked, so names hidden by filters do not
     * count. If that list is not Success, the base name is returned. Example: existing "New Play"
     * and "New Play 1" make counter 1 taken, so the result is "New Play 2".
     */
    fun createPlayName(): String {
        val newNameTemplate = "New Play"
        val existingNames = (sortedAndFilterPlays.value as? Answer.Success)?.data?.map { it.name } ?: emptyList()

        return if (!existingNames.contains(newNameTemplate)) {
            newNameTemplate
        } else {
            var counter = 1
            while (existingNames.contains("$newNameTemplate $counter")) {
                counter++
            }
            "$newNameTemplate $counter"
        }
    }

    /**
     * The collector receives navigateAfterCreate and the original play.
     */
    fun addPlay(play: Play, navigateAfterCreate: Boolean = true) {
        viewModelScope.launch(Dispatchers.Default) {
            createPlayUseCase(CreatePlayUseCase.Params(play.teamId, listOf(play))).collect(AddPlayCollector(this@PlaysViewModel, navigateAfterCreate, play))
        }
    }

    fun addPlays(teamId: String, plays: List<Play>) {
        viewModelScope.launch(Dispatchers.Default) {
            createPlayUseCase.invoke(CreatePlayUseCase.Params(teamId, plays)).collect(AddPlaysCollector)
        }
    }

    fun clearCreatedPlay() {
        _createdPlayState.value = null
    }

    fun updatePlays(teamId: String, plays: List<Play>) {
        viewModelScope.launch(Dispatchers.Default) {
            updatePlayUseCase.invoke(UpdatePlayUseCase.Params(teamId, plays)).collect(UpdatePlaysCollector)
        }
    }

    fun removePlays(teamId: String, plays: List<Play>) {
        viewModelScope.launch(Dispatchers.Default) {
            removePlayUseCase.invoke(RemovePlayUseCase.Params(teamId, plays)).collect(RemovePlaysCollector)
        }
    }

    /**
     * Builds an unsaved Play with a null id and empty lists, placing the ball at the football
     * type's snap yard. Arguments are positional, so their order must follow the Play constructor.
     */
    fun createPlay(
        team: Team,
        teamUnit: TeamUnit,
        name: String,
        code: String?,
        formation: Formation?,
        categories: List<Category>,
        state: State
    ): Play {
        // When no formation is given, a default one for the team and unit is generated.
        val formationFinal = formation ?: createDefaultFormation(team, teamUnit)
        val ballLocation = team.footballType.snapYard
        return Play(
            null,
            team.id,
            teamUnit,
            name,
            code,
            null,
            categories,
            formationFinal,
            null,
            emptyList(),
            emptyList(),
            emptyList(),
            ballLocation,
            null,
            null,
            state,
            null
        )
    }

    private fun createDefaultFormation(team: Team, side: TeamUnit): Formation {
        // 使用统一的DefaultFormations生成逻辑
        val name = "Default ${team.footballType.name} Template"
        return DefaultFormations.create(team, side, name)
    }

    /**
     * Returns the list's formations plus one neutral formation for each play formation that none
     * of them already matches with isSameOrMirrorOf. It returns an empty list unless
     * playsListState is Success.
     */
    fun getAllFormations(): List<Formation> {
        val formations = ArrayList<Formation>()
        val data = (playsListState.value as? Answer.Success)?.data
        data?.let { playsListUIData ->
            formations.addAll(playsListUIData.formations)
        }
        data?.let { playsListUIData ->
            playsListUIData.allPlays.forEach { play ->
                if (formations.none { it.isSameOrMirrorOf(play.formation, true) }) {
                    val playFormation = play.formation
                    // 将球员重置为中性样式
                    val neutralPlayers = playFormation.players.map {
                        it.copy(
                            roleId = "",
                            color = nxPlayerNeutral,
                            shape = FormationPlayerShape.CIRCLE,
                            routeId = null,
                            comboId = null,
                            playerId = null
                        )
                    }
                    // The name is blanked and the players are reset to neutral, keeping only the
                    // positions of the play's formation.
                    formations.add(playFormation.copy(name = "", players = neutralPlayers))
                }
            }
        }
        return formations
    }
}
