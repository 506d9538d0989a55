/*
 * Holds the state behind a team's play library and play detail screens. Loaders pour team, plays,
 * routes, combos, formations and categories into private MutableStateFlows. Two derived flows,
 * `sortedAndFilterPlays` and `playDetailState`, recompute on every input change, and
 * `playsListState` builds on the first. The filter setters each write a single flow, so the list
 * pipeline reruns without any explicit refresh. Saves, archives and removals run on `appScope` and
 * report through `_saveState`, `saveConflicts` and `_deleteError`. Deletion takes two steps:
 * `requestDelete` parks a `PlayDeletion`, then `confirmDelete` or `dismissDelete` resolves it.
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
import com.syvivio.domain.nxPlayerNeutral
import com.syvivio.domain.Route
import com.syvivio.domain.SortMode
import com.syvivio.domain.State
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.Answer.Loading.mapSuccess
import com.syvivio.domain.base.Answer.Loading.transform
import com.syvivio.domain.base.AppCoroutineScope
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.withConflictVersions
import com.syvivio.domain.extensions.isArchived
import com.syvivio.presentation.base.KeyedCollections
import com.syvivio.presentation.base.keyedCollections
import com.syvivio.presentation.base.SaveConflictMode
import com.syvivio.presentation.base.SaveConflicts
import com.syvivio.presentation.features.libraryfilters.ArchiveFilter
import com.syvivio.presentation.features.libraryfilters.CategoryFilterMode
import com.syvivio.presentation.features.libraryfilters.CategoryFilterOption
import com.syvivio.presentation.features.libraryfilters.FormationOption
import com.syvivio.presentation.features.libraryfilters.LibraryFilterCounts
import com.syvivio.presentation.features.libraryfilters.VisibilityFilter
import com.syvivio.usecases.ArchivePlayUseCase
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
import com.syvivio.usecases.plays.CheckPlayUsageUseCase
import com.syvivio.usecases.plays.DetachPlaysFromPlayBooksUseCase
import com.syvivio.usecases.plays.GetPlaysSortModeUseCase
import com.syvivio.usecases.plays.SetPlaysSortModeUseCase
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.stateIn

/**
 * Takes every use case it calls. `getSortModeUseCase` is read only once, while the view model is
 * built, to seed `_sortedMode`.
 */
class PlaysViewModel(
    private val getPlaysUseCase: GetPlaysUseCase,
    private val getPlayUseCase: GetPlayUseCase,
    private val createPlayUseCase: CreatePlayUseCase,
    internal val updatePlayUseCase: UpdatePlayUseCase,
    private val removePlayUseCase: RemovePlayUseCase,
    private val checkPlayUsageUseCase: CheckPlayUsageUseCase,
    private val detachPlaysUseCase: DetachPlaysFromPlayBooksUseCase,
    private val archivePlayUseCase: ArchivePlayUseCase,
    private val getRoutesUseCase: GetRoutesUseCase,
    private val getCombosUseCase: GetCombosUseCase,
    private val getFormationsUseCase: GetFormationsUseCase,
    private val getCategoriesUseCase: GetCategoriesUseCase,
    private val getTeamUseCase: GetTeamUseCase,
    internal val fetchTeamAllUseCase: FetchTeamAllUseCase,
    private val getSortModeUseCase: GetPlaysSortModeUseCase,
    private val setSortModeUseCase: SetPlaysSortModeUseCase,
    // Scope for saves, archives and removals, which are not tied to viewModelScope.
    private val appScope: AppCoroutineScope,
) : ViewModel() {

    /**
     * Payload of `playDetailState`, built by the inner `combine` there from the data of the five
     * answers. `formations` defaults to empty.
     */
    data class PlayDetailUIData(
        val play: Play,
        val routes: List<Route>,
        val combos: List<Combo>,
        val team: Team,
        val formations: List<Formation> = emptyList(),
    )

    /**
     * `sortedAndFilteredPlays` is the filtered and sorted list that is shown, while `allPlays` is
     * the full set. In `categories`, a true value marks a category that is hand-included as a
     * filter. The counts and options default to zero or empty.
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
        val formationOptions: List<FormationOption> = emptyList(),
        val otherFormationCount: Int = 0,
        val filterCounts: LibraryFilterCounts = LibraryFilterCounts(),
        val categoryFilterOptions: List<CategoryFilterOption> = emptyList(),
    )

    // Conflict state shared with the conflict sheet; callers hand it retry and reload callbacks.
    val saveConflicts = SaveConflicts(viewModelScope)

    // Keyed collections: one running collection per slot, keyed by its arguments.
    private val collections: KeyedCollections = keyedCollections()

    /**
     * The slots used in this class are "team", "categories", "formations", "allFormations",
     * "routes", "combos" and "plays". Each `arguments` string joins the ids and units involved, so
     * a change of team or unit gives a new key for that slot.
     */
    private fun collectInto(slot: String, arguments: String, block: suspend () -> Unit) {
        collections.collectInto(slot, arguments, block)
    }

    /**
     * Built by `getPlays` by splitting one loaded list on `isArchived`.
     */
    internal data class PlayInventory(
        val active: List<Play>,
        val archived: List<Play>,
    ) {
        /**
         * Builds a new list on each access, with active plays first and archived plays after them.
         * The base list of the filter pipeline inherits this order.
         */
        val all: List<Play> get() = active + archived

        /**
         * Picks the list for an archive filter. `ALL` concatenates in the same order as `all`.
         */
        fun bucket(filter: ArchiveFilter): List<Play> =
            when (filter) {
                ArchiveFilter.ACTIVE -> active
                ArchiveFilter.ARCHIVED -> archived
                ArchiveFilter.ALL -> active + archived
            }
    }

    /**
     * Seeded from the stored sort mode. `setSortMode` writes both the store and this flow.
     */
    private val _sortedMode = MutableStateFlow<SortMode>(getSortModeUseCase.run())
    val sortedMode: StateFlow<SortMode> = _sortedMode.asStateFlow()

    /**
     * Raw text as typed. The filter pipeline trims and lowercases it before matching.
     */
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * Selected formations. `toggleFormationFilter` matches them by id, not by equality.
     */
    private val _formationFilter = MutableStateFlow<List<Formation>>(emptyList())
    val formationFilter: StateFlow<List<Formation>> = _formationFilter.asStateFlow()

    /**
     * Flag passed to `FormationFilterPredicate` together with the selected formations.
     */
    private val _otherFormationFilter = MutableStateFlow(false)
    val otherFormationFilter: StateFlow<Boolean> = _otherFormationFilter.asStateFlow()

    /**
     * Written by `getTeam` and also by the child collection started in `openPlayDetail`.
     */
    private val _teamState = MutableStateFlow<Answer<Team>>(Answer.Loading)
    val teamState: StateFlow<Answer<Team>> = _teamState.asStateFlow()

    /**
     * Starts unset and is passed as is to `ResidualFilterPredicate`.
     */
    private val _sideFilter = MutableStateFlow<TeamUnit?>(null)
    val sideFilter: StateFlow<TeamUnit?> = _sideFilter.asStateFlow()

    /**
     * Starts at `ACTIVE`, the same value `resetFilters` restores.
     */
    private val _archiveFilter = MutableStateFlow(ArchiveFilter.ACTIVE)
    val archiveFilter: StateFlow<ArchiveFilter> = _archiveFilter.asStateFlow()

    /**
     * Starts at `ALL`, which `resetFilters` also restores.
     */
    private val _visibilityFilter = MutableStateFlow(VisibilityFilter.ALL)
    val visibilityFilter: StateFlow<VisibilityFilter> = _visibilityFilter.asStateFlow()

    /**
     * Only `getPlays` and the `loadTheirs` callback in `removePlays` write it.
     */
    private val _playInventoryState = MutableStateFlow<Answer<PlayInventory>>(Answer.Loading)
    private val playInventoryState: StateFlow<Answer<PlayInventory>> = _playInventoryState.asStateFlow()

    /**
     * Formations for the current team unit, loaded by `getFormations`.
     */
    private val _formationsState = MutableStateFlow<Answer<List<Formation>>>(Answer.Loading)
    val formationsState: StateFlow<Answer<List<Formation>>> = _formationsState.asStateFlow()

    /**
     * Formations for every unit, loaded with a null unit. The formation predicate uses them.
     */
    private val _allFormationsState = MutableStateFlow<Answer<List<Formation>>>(Answer.Loading)
    val allFormationsState: StateFlow<Answer<List<Formation>>> = _allFormationsState.asStateFlow()

    /**
     * The LinkedHashMap keeps the order in which the use case returned the categories. A true
     * value means the category is included by hand.
     */
    private val _categoriesState = MutableStateFlow<Answer<LinkedHashMap<Category, Boolean>>>(Answer.Loading)
    val categoriesState: StateFlow<Answer<LinkedHashMap<Category, Boolean>>> = _categoriesState.asStateFlow()

    /**
     * Ids hidden by hand. `setCategoryFilterMode` keeps these ids unchecked in `_categoriesState`.
     */
    private val _excludedCategoryIds = MutableStateFlow<Set<String>>(emptySet())
    val excludedCategoryIds: StateFlow<Set<String>> = _excludedCategoryIds.asStateFlow()

    /**
     * `base` is every loaded play, `shown` is the filtered and sorted result, and `filterCounts`
     * holds the badge numbers.
     */
    internal data class ScopedPlays(
        val base: List<Play>,
        val shown: List<Play>,
        val filterCounts: LibraryFilterCounts,
    )

    /**
     * Eleven flows go beyond the typed overloads of `combine`, so the lambda receives an array and
     * casts each slot. The index order must match the order of the flows listed here. With
     * `WhileSubscribed(300L)`, upstream collection stops 300 ms after the last subscriber leaves,
     * and the flow starts at `Loading`.
     */
    @Suppress("UNCHECKED_CAST")
    private val sortedAndFilterPlays: StateFlow<Answer<ScopedPlays>> = combine(
        sortedMode,
        formationFilter,
        playInventoryState,
        _searchQuery,
        _sideFilter,
        _archiveFilter,
        _visibilityFilter,
        _otherFormationFilter,
        allFormationsState,
        _categoriesState,
        _excludedCategoryIds,
    ) { args ->
        val sortMode = args[0] as SortMode
        val selectedFormations = args[1] as List<*>
        val playAnswer = args[2] as Answer<*>
        val searchQuery = args[3] as String
        val side = args[4] as TeamUnit?
        val archiveFilter = args[5] as ArchiveFilter
        val visibilityFilter = args[6] as VisibilityFilter
        val otherFormationSelected = args[7] as Boolean
        val allFormations = args[8] as Answer<*>
        val categories = args[9] as Answer<*>
        val excludedCategoryIds = args[10] as Set<*>
        // While the inventory answer carries no data, that answer itself is passed on as the
        // result, and no filtering runs.
        val playInventory = playAnswer.dataOrNull<PlayInventory>()
            ?: return@combine playAnswer as Answer<ScopedPlays>
        // Archived and active plays are both kept here regardless of the archive filter, so the
        // counts below cover both.
        val base = playInventory.all
        // `HIDDEN` matches plays whose state is `State.Admin`. Any other state passes only under
        // `ALL` or, for `Visible`, under `VISIBLE`.
        val personalScoped = base.filter { play ->
            when (visibilityFilter) {
                VisibilityFilter.ALL -> true
                VisibilityFilter.VISIBLE -> play.state == State.Visible
                VisibilityFilter.HIDDEN -> play.state == State.Admin
            }
        }
        // The predicate receives the selected formations, the other-formation flag, and all
        // formations, which are empty while still loading.
        val formationFiltered = personalScoped.filter(
            FormationFilterPredicate(
                selectedFormations.filterIsInstance<Formation>(),
                otherFormationSelected,
                allFormations.dataOrNull<List<Formation>>().orEmpty(),
            )
        )
        // The archive status is applied after the formation filter and before the category and
        // search checks.
        val statusFiltered = formationFiltered.filter { play ->
            when (archiveFilter) {
                ArchiveFilter.ACTIVE -> !play.isArchived()
                ArchiveFilter.ARCHIVED -> play.isArchived()
                ArchiveFilter.ALL -> true
            }
        }
        // Include ids are the categories mapped to true. The set is empty while the categories are
        // not loaded.
        val handInclude = (categories.dataOrNull<LinkedHashMap<Category, Boolean>>())
            ?.filterValues { it }
            ?.keys
            ?.map { it.id }
            ?.toSet()
            .orEmpty()
        // The excluded ids come from their own flow, independent of the categories map.
        val handExclude = excludedCategoryIds
            .filterIsInstance<String>()
            .toSet()
        val rawSearchQuery = searchQuery
        // Normalizes the query for matching, for example "  Slant " becomes "slant".
        val normalizedSearchQuery = rawSearchQuery
            .trim()
            .lowercase()
        // Side, search and category include and exclude checks run in a single predicate, then the
        // survivors are sorted by the selected mode.
        val filtered = statusFiltered
            .filter(ResidualFilterPredicate(side, normalizedSearchQuery, handInclude, handExclude))
            .sortedWith(playComparator(sortMode))
        // Counts are taken from the unfiltered base list.
        val filterCounts = LibraryFilterCounts(
            activeOnly = base.count { !it.isArchived() },
            anyArchive = base.size,
            archivedOnly = base.count { it.isArchived() },
            visibleOnly = base.count { it.state == State.Visible },
            anyVisibility = base.size,
            hiddenOnly = base.count { it.state == State.Admin },
        )
        Answer.Success(ScopedPlays(base, filtered, filterCounts))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300L), Answer.Loading)

    /**
     * Routes for the current unit, kept private and read through the combined flows.
     */
    private val _routesState = MutableStateFlow<Answer<List<Route>>>(Answer.Loading)
    private val routesState: StateFlow<Answer<List<Route>>> = _routesState.asStateFlow()

    private val _combosState = MutableStateFlow<Answer<List<Combo>>>(Answer.Loading)
    private val combosState: StateFlow<Answer<List<Combo>>> = _combosState.asStateFlow()

    /**
     * Set by `addPlay` to the play object that was passed in, once creation succeeds. It stays set
     * until `clearCreatedPlay`.
     */
    private val _createdPlayState = MutableStateFlow<Play?>(null)
    val createdPlayState: StateFlow<Play?> = _createdPlayState.asStateFlow()

    /**
     * `playState` and `rawPlayState` expose the same underlying flow.
     */
    private val _playState = MutableStateFlow<Answer<Play>>(Answer.Loading)
    private val playState: StateFlow<Answer<Play>> = _playState.asStateFlow()

    val rawPlayState: StateFlow<Answer<Play>> = _playState.asStateFlow()

    /**
     * True when the refresh started by `openPlayDetail` settled with anything other than success.
     * Each new open resets it to false.
     */
    internal val _playDetailSyncFailed = MutableStateFlow(false)
    val playDetailSyncFailed: StateFlow<Boolean> = _playDetailSyncFailed.asStateFlow()

    /**
     * The outer `combine` is the flow operator over five answer flows. For each set of values, the
     * inner `combine` merges the five answers into one answer of `PlayDetailUIData`.
     */
    val playDetailState: StateFlow<Answer<PlayDetailUIData>> = combine(
        playState,
        routesState,
        combosState,
        teamState,
        formationsState
    ) { play, routes, combos, team, formations ->
        combine(
            play,
            routes,
            combos,
            team,
            formations
        ) {
            // The typed parameters receive the data of the play, routes, combos, team and
            // formations, in the same order as the answers above.
            t1: Play,
            t2: List<Route>,
            t3: List<Combo>,
            t4: Team,
            t5: List<Formation>,
            ->
            PlayDetailUIData(t1, t2, t3, t4, t5)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300L), Answer.Loading)

    /**
     * Eleven flows of mixed types are merged as `Any?`, and the resulting array goes to
     * `emitPlaysList`. The order of the flows here is the order in which that function receives
     * them.
     */
    val playsListState: StateFlow<Answer<PlaysListUIData>> = combineTransform<Any?, Answer<PlaysListUIData>>(
        sortedAndFilterPlays,
        teamState,
        routesState,
        formationsState,
        categoriesState,
        playInventoryState,
        combosState,
        allFormationsState, _archiveFilter, _sideFilter, _excludedCategoryIds
    ) { args -> emitPlaysList(args) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(300L), Answer.Loading)

    /**
     * Null when idle. `updatePlays` and `archivePlays` set it to `Loading` and later write results
     * into it.
     */
    internal val _saveState = MutableStateFlow<Answer<List<Play>>?>(null)
    private val saveState: StateFlow<Answer<List<Play>>?> = _saveState.asStateFlow()

    // Deletion awaiting confirmation; null when none is pending.
    private val _pendingDeletion = MutableStateFlow<PlayDeletion?>(null)
    val pendingDeletion: StateFlow<PlayDeletion?> = _pendingDeletion.asStateFlow()

    // Message for a failed delete; null when there is none.
    private val _deleteError = MutableStateFlow<String?>(null)
    val deleteError: StateFlow<String?> = _deleteError.asStateFlow()

    /**
     * Persists the choice first, then updates the flow so the list re-sorts.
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

    fun setArchiveFilter(filter: ArchiveFilter) {
        _archiveFilter.value = filter
    }

    fun setVisibilityFilter(filter: VisibilityFilter) {
        _visibilityFilter.value = filter
    }

    /**
     * Leaves the search query, side filter and sort mode as they are.
     */
    fun resetFilters() {
        _archiveFilter.value = ArchiveFilter.ACTIVE
        _visibilityFilter.value = VisibilityFilter.ALL
        clearFormationFilter()
        clearCategoryFilter()
    }

    /**
     * Toggles by id. Example: with A and B selected, toggling a copy of A removes every entry with
     * A's id and leaves [B].
     */
    fun toggleFormationFilter(formation: Formation) {
        val newList = formationFilter.value.toMutableList()
        if (newList.any { formation.id == it.id }) {
            newList.removeAll { formation.id == it.id }
        } else {
            newList.add(formation)
        }
        _formationFilter.value = newList
    }

    /**
     * Clears the selected formations and also drops the other-formation flag.
     */
    fun clearFormationFilter() {
        _formationFilter.value = emptyList()
        _otherFormationFilter.value = false
    }

    fun toggleOtherFormationFilter() {
        _otherFormationFilter.value = !_otherFormationFilter.value
    }

    /**
     * Collects on `Dispatchers.Default`, so the callbacks run off the main thread. `onSuccess`
     * fires on each success emission, and `onSettled` fires on each non-loading emission,
     * including failures. The job is not stored, so repeated calls run side by side.
     */
    fun fetchData(
        teamId: String,
        force: Boolean = false,
        onSettled: () -> Unit = {},
        onSuccess: () -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            fetchTeamAllUseCase.invoke(FetchTeamAllUseCase.Params(teamId, force))
                .collect { answer ->
                    if (answer is Answer.Success) onSuccess()
                    if (answer !is Answer.Loading) onSettled()
                }
        }
    }

    /**
     * A null unit falls back to `Offense` for routes, formations and combos. Plays, all formations
     * and categories are loaded across every unit.
     */
    fun getPlaysData(teamId: String, teamUnit: TeamUnit?, categoryFilterId: String?) {
        val unit = teamUnit ?: TeamUnit.Offense
        getTeam(teamId)
        getPlays(teamId)
        getRoutes(teamId, unit)
        getFormations(teamId, unit)
        getAllFormations(teamId)
        getCategories(teamId = teamId, teamUnit = null, categoryFilterId = categoryFilterId)
        getCombos(teamId, unit)
    }

    /**
     * Loads the team, the play and the unit-specific lists for a detail view.
     */
    fun getPlayDetailData(teamId: String, playId: String, teamUnit: TeamUnit) {
        getTeam(teamId)
        getPlay(playId)
        getRoutes(teamId, teamUnit)
        getCombos(teamId, teamUnit)
        getFormations(teamId, teamUnit)
    }

    // Loads the team and the play for the detail sheet.
    fun startPlayDetailLoad(teamId: String, playId: String) {
        getTeam(teamId)
        getPlay(playId)
    }

    // Loads the play detail, then refreshes the team's data and records whether that refresh failed.
    fun openPlayDetail(teamId: String, playId: String) {
        // Starting the load first sets `_playState` to `Loading` before the refresh begins.
        startPlayDetailLoad(teamId, playId)
        _playDetailSyncFailed.value = false
        // A new open replaces any refresh still running for an earlier one.
        playDetailSyncJob?.cancel()
        // The child coroutine starts undispatched, so the team collection is already subscribed
        // before the refresh below starts. Cancelling the sync job also cancels that child.
        playDetailSyncJob = viewModelScope.launch(Dispatchers.Default) {
            launch(start = CoroutineStart.UNDISPATCHED) {
                getTeamUseCase.invoke(teamId).collect { _teamState.value = it }
            }
            // Each settled answer overwrites the flag, so the last settled answer decides whether
            // the refresh counts as failed.
            fetchTeamAllUseCase.invoke(FetchTeamAllUseCase.Params(teamId))
                .collect { answer ->
                    if (answer !is Answer.Loading) _playDetailSyncFailed.value = answer !is Answer.Success
                }
        }
    }

    // Loads the routes, combos and formations shown in the play detail.
    fun fetchPlayDetailExtras(teamId: String, teamUnit: TeamUnit) {
        getRoutes(teamId, teamUnit)
        getCombos(teamId, teamUnit)
        getFormations(teamId, teamUnit)
    }

    /**
     * Keyed by team id, so calling this again for the same team keeps a single collection.
     */
    private fun getTeam(teamId: String) = collectInto("team", teamId) {
        getTeamUseCase.invoke(teamId).collect { _teamState.value = it }
    }

    /**
     * The key includes the unit and `categoryFilterId`, so changing either restarts the
     * collection.
     */
    private fun getCategories(
        teamId: String,
        teamUnit: TeamUnit?,
        categoryFilterId: String?,
    ) = collectInto("categories", "$teamId:$teamUnit:$categoryFilterId") {
        getCategoriesUseCase.invoke(GetCategoriesUseCase.Params(teamId, teamUnit)).collect { answer ->
            _categoriesState.value = answer.transform { categories ->
                Answer.Success(LinkedHashMap<Category, Boolean>().apply {
                    // Each emission rebuilds the map with only `categoryFilterId` checked, which
                    // drops any hand-set includes. `_excludedCategoryIds` is not touched here.
                    categories.forEach { category -> put(category, category.id == categoryFilterId) }
                })
            }
        }
    }


    /**
     * Toggles between include and none. An excluded or unchecked category becomes included. While
     * the categories are not loaded, `current` is false, so the result is `INCLUDE`.
     */
    fun clickCategory(categoryId: String) {
        val current =
            (categoriesState.value as? Answer.Success)?.data?.any { (category, checked) ->
                category.id == categoryId && checked
            } ?: false
        setCategoryFilterMode(
            categoryId,
            if (current) CategoryFilterMode.NONE else CategoryFilterMode.INCLUDE
        )
    }

    /**
     * Set a single category's hand-built filter mode: `INCLUDE` (show only it),
     * `EXCLUDE` (hide it, `NOT IN`), or `NONE`.
     */
    fun setCategoryFilterMode(categoryId: String, mode: CategoryFilterMode) {
        // Rebuilds the map in the same order, changing only the target's checked value, which is
        // true just for `INCLUDE`.
        _categoriesState.value = _categoriesState.value.mapSuccess { current ->
            LinkedHashMap<Category, Boolean>().apply {
                current.forEach { (category, checked) ->
                    put(category, if (category.id == categoryId) mode == CategoryFilterMode.INCLUDE else checked)
                }
            }
        }
        // Example: `EXCLUDE` on "a" adds "a" here and unchecks it. A later `INCLUDE` on "a"
        // removes it here and checks it, so the two filters stay disjoint.
        _excludedCategoryIds.value =
            if (mode == CategoryFilterMode.EXCLUDE) {
                _excludedCategoryIds.value + categoryId
            } else {
                _excludedCategoryIds.value - categoryId
            }
    }

    /** Clears every category filter. */
    fun clearCategoryFilter() {
        // Keeps every category but unchecks all of them.
        _categoriesState.value = _categoriesState.value.mapSuccess { current ->
            LinkedHashMap<Category, Boolean>().apply {
                current.keys.forEach { put(it, false) }
            }
        }
        _excludedCategoryIds.value = emptySet()
    }

    /**
     * Keyed by team and unit, writing to `_formationsState`.
     */
    private fun getFormations(teamId: String, teamUnit: TeamUnit) =
        collectInto("formations", "$teamId:$teamUnit") {
            getFormationsUseCase.invoke(GetFormationsUseCase.Params(teamId, teamUnit))
                .collect { _formationsState.value = it }
        }

    /**
     * Passes a null unit to fetch formations for every unit. This is the private loader, separate
     * from the public no-argument `getAllFormations`.
     */
    private fun getAllFormations(teamId: String) =
        collectInto("allFormations", teamId) {
            getFormationsUseCase.invoke(GetFormationsUseCase.Params(teamId, null))
                .collect { _allFormationsState.value = it }
        }

    /**
     * Keyed by team and unit, so switching units restarts the collection.
     */
    private fun getRoutes(teamId: String, teamUnit: TeamUnit) =
        collectInto("routes", "$teamId:$teamUnit") {
            getRoutesUseCase.invoke(GetRoutesUseCase.Params(teamId, teamUnit))
                .collect { _routesState.value = it }
        }

    private fun getCombos(teamId: String, teamUnit: TeamUnit) =
        collectInto("combos", "$teamId:$teamUnit") {
            getCombosUseCase.invoke(GetCombosUseCase.Params(teamId, teamUnit)).collect {
                _combosState.value = it
            }
        }

    /**
     * Archived plays are requested too, and the second parameter is passed as null.
     */
    private fun getPlays(teamId: String) =
        collectInto("plays", teamId) {
            getPlaysUseCase.invoke(GetPlaysUseCase.Params(teamId, null, includeArchived = true)).collect { answer ->
                _playInventoryState.value = answer.transform { plays ->
                    val (archived, active) = plays.partition { it.isArchived() }
                    Answer.Success(PlayInventory(active, archived))
                }
            }
        }

    // Handle of the running play detail collection started by `getPlay`.
    private var detailJob: Job? = null

    // Handle of the refresh started by `openPlayDetail`.
    private var playDetailSyncJob: Job? = null

    // Stops the running play detail collection.
    fun clearDetailJob() {
        detailJob?.cancel()
    }

    /**
     * Resets to `Loading` first, so the detail view does not keep showing the previous play while
     * the new one loads.
     */
    private fun getPlay(id: String) {
        _playState.value = Answer.Loading

        // Cancel any running detail load before starting a new one.
        detailJob?.cancel()

        detailJob = viewModelScope.launch(Dispatchers.Default) {
            getPlayUseCase.invoke(id).collect { _playState.value = it }
        }
    }

    /**
     * Checks only the names in the currently shown, filtered list. Example: with "New Play" and
     * "New Play 1" shown, it returns "New Play 2". The suffixes start at 1.
     */
    fun createPlayName(): String {
        val template = "New Play"
        val names = ((sortedAndFilterPlays.value as? Answer.Success)?.data?.shown ?: emptyList()).map { it.name }
        return if (template !in names) template
        else generateSequence(1) { it + 1 }.first { "$template $it" !in names }.let { "$template $it" }
    }

    /**
     * Runs on `viewModelScope`, unlike saves. `_createdPlayState` receives the passed `play`, not
     * a value from the answer.
     */
    fun addPlay(
        play: Play,
        navigateAfterCreate: Boolean = true,
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            createPlayUseCase.invoke(
                CreatePlayUseCase.Params(
                    teamId = play.teamId,
                    plays = listOf(play),
                )
            ).collect { answer ->
                if (navigateAfterCreate && answer is Answer.Success) _createdPlayState.value = play
            }
        }
    }

    /**
     * Collects the creation flow only to run it. Every answer is discarded.
     */
    fun addPlays(teamId: String, plays: List<Play>) {
        viewModelScope.launch(Dispatchers.Default) {
            createPlayUseCase.invoke(
                CreatePlayUseCase.Params(
                    teamId = teamId,
                    plays = plays
                )
            ).collect { }
        }
    }

    fun clearCreatedPlay() {
        _createdPlayState.value = null
    }

    /**
     * Returns the same read-only flow that `clearSaveState` resets.
     */
    fun getSaveState(): StateFlow<Answer<List<Play>>?> {
        return saveState
    }

    fun clearSaveState() {
        _saveState.value = null
    }

    /**
     * The results of the save are handled by `PlaysUpdateCollector`, which is given this view
     * model, the plays and the team id.
     */
    fun updatePlays(
        teamId: String,
        plays: List<Play>,
        undelete: Boolean = false,
        // Set to overwrite a conflicting server version; null for a normal save.
        overwriteClaim: OverwriteClaim? = null,
    ) {
        // Ignore calls while a save is in flight or a conflict is pending.
        if (_saveState.value is Answer.Loading || saveConflicts.state.value != null) return
        // Set before launching, so a second call arriving after this line hits the guard above.
        _saveState.value = Answer.Loading
        // Runs on `appScope`, so the save goes on after this view model is cleared.
        appScope.launch {
            updatePlayUseCase.invoke(
                UpdatePlayUseCase.Params(
                    teamId = teamId,
                    plays = plays,
                    undelete = undelete,
                    overwriteClaim = overwriteClaim,
                )
            ).collect(PlaysUpdateCollector(this@PlaysViewModel, plays, teamId))
        }
    }

    /**
     * Has no guard against a save already running. Every answer of the archive flow, including
     * `Loading`, is written to `_saveState`.
     */
    fun archivePlays(teamId: String, plays: List<Play>, archive: Boolean = true) {
        _saveState.value = Answer.Loading
        appScope.launch {
            archivePlayUseCase.invoke(
                ArchivePlayUseCase.Params(
                    teamId = teamId,
                    plays = plays,
                    archive = archive,
                )
            ).collect { _saveState.value = it }
        }
    }

    fun clearDeleteError() {
        _deleteError.value = null
    }

    /**
     * Entry point for the delete affordances. Looks up which playbooks still
     * reference any of [plays]; an unreferenced delete proceeds at once unless
     * [confirmWhenUnused] is set, otherwise a [PlayDeletion] is parked so the
     * sheet can ask for confirmation.
     */
    fun requestDelete(plays: List<Play>, confirmWhenUnused: Boolean = true) {
        // The team id is taken from the first play. An empty list does nothing.
        val teamId = plays.firstOrNull()?.teamId ?: return
        viewModelScope.launch {
            // A failed usage check is treated as no referencing playbooks.
            val playBooks =
                (checkPlayUsageUseCase.run(CheckPlayUsageUseCase.Params(teamId, plays)) as? Answer.Success)?.data
                    ?: emptyList()
            // Example: an unreferenced play with `confirmWhenUnused` false is removed at once. A
            // referenced play, or any call with the default, parks a `PlayDeletion`.
            if (playBooks.isEmpty() && !confirmWhenUnused) removePlays(teamId, plays)
            else _pendingDeletion.value = PlayDeletion(plays, playBooks)
        }
    }

    /** User backed out of the confirmation sheet without deleting. */
    fun dismissDelete() {
        // Clears the parked deletion without removing anything.
        _pendingDeletion.value = null
    }

    /** User confirmed removal; [detachFromPlayBooks] also removes the plays from those playbooks afterwards. */
    fun confirmDelete(detachFromPlayBooks: Boolean) {
        // The parked deletion is cleared before the removal, so a second confirm finds nothing and
        // returns.
        val pending = _pendingDeletion.value ?: return
        _pendingDeletion.value = null
        // `first()` cannot fail here: only `requestDelete` parks deletions, and it returns early
        // on an empty list. Detaching also requires the deletion to be referenced.
        removePlays(pending.plays.first().teamId, pending.plays, detachFromPlayBooks && pending.isReferenced)
    }

    /**
     * Runs on `appScope`, and `run` returns a single answer rather than a flow.
     */
    fun removePlays(teamId: String, plays: List<Play>, detachFromPlayBooks: Boolean = false) {
        appScope.launch {
            val answer = removePlayUseCase.run(RemovePlayUseCase.Params(teamId, plays))
            // A conflict is handed to the shared conflict sheet; retrying re-runs
            // the removal with the server versions.
            if (answer is Answer.Conflict) {
                // `keepMine` retries the removal using the server versions of the conflicting
                // plays. `loadTheirs` swaps those versions into both lists of the local inventory.
                // `batchSize` gives the sheet the number of plays involved.
                saveConflicts.offer(
                    answer,
                    batchSize = plays.size,
                    keepMine = {
                        removePlays(
                            teamId,
                            plays.withConflictVersions(answer.conflicts),
                            detachFromPlayBooks,
                        )
                    },
                    loadTheirs = {
                        _playInventoryState.value = _playInventoryState.value.mapSuccess { inventory ->
                            inventory.copy(
                                active = inventory.active.withConflictVersions(answer.conflicts),
                                archived = inventory.archived.withConflictVersions(answer.conflicts),
                            )
                        }
                    },
                    mode = SaveConflictMode.Delete,
                )
                return@launch
            }
            // Any non-success, non-conflict answer sets a message. Example: one play gives
            // "Couldn't delete the play".
            if (answer !is Answer.Success) {
                val noun = if (plays.size == 1) "the play" else "the plays"
                _deleteError.value = "Couldn't delete $noun"
                return@launch
            }
            // Playbook detaching only happens after a successful removal, and only when requested.
            if (!detachFromPlayBooks) return@launch
            val detached = detachPlaysUseCase.run(
                DetachPlaysFromPlayBooksUseCase.Params(teamId, plays.map { it.id }.toSet())
            )
            // The removal has already succeeded here, so the message reports only the playbook
            // step.
            if (detached !is Answer.Success) {
                val noun = if (plays.size == 1) "it" else "them"
                _deleteError.value = "Deleted, but couldn't remove $noun from the playbooks"
            }
        }
    }

    /**
     * Builds an unsaved play in memory, with empty footballs, lines and shapes and no opposing
     * formation. A null formation is replaced by the team's default, and the snap yard comes from
     * the team's football type.
     */
    fun createPlay(
        team: Team,
        teamUnit: TeamUnit,
        name: String,
        code: String?,
        formation: Formation?,
        categories: List<Category>,
        state: State,
    ): Play =
        Play(
            teamId = team.id,
            teamUnit = teamUnit,
            name = name,
            code = code,
            categories = categories,
            formation = formation ?: createDefaultFormation(team = team, teamUnit = teamUnit),
            opposingFormation = null,
            footballs = emptyList(),
            lines = emptyList(),
            shapes = emptyList(),
            snapYard = team.footballType.snapYard,
            state = state,
        )

    /**
     * Maps each sort mode to its comparator. The two formation comparators receive this view
     * model.
     */
    private fun playComparator(sortMode: SortMode): Comparator<Play> = when (sortMode) {
        SortMode.NAME_ASC -> SortedByNameComparator()
        SortMode.NAME_DESC -> SortedByNameDescendingComparator()
        SortMode.CODE_ASC -> SortedByCodeComparator()
        SortMode.CODE_DESC -> SortedByCodeDescendingComparator()
        SortMode.CREATED_ASC -> SortedByCreatedAtComparator()
        SortMode.CREATED_DESC -> SortedByCreatedAtDescendingComparator()
        SortMode.UPDATED_ASC -> SortedByUpdatedAtComparator()
        SortMode.UPDATED_DESC -> SortedByUpdatedAtDescendingComparator()
        SortMode.FORMATION_ASC -> PlaysFormationOrderComparator(this)
        SortMode.FORMATION_DESC -> PlaysFormationOrderDescendingComparator(this)
    }

    /**
     * The name embeds the football type's name, so a type named X yields "Default X Template".
     */
    private fun createDefaultFormation(team: Team, teamUnit: TeamUnit): Formation {
        val footballTypeName = team.footballType.name
        return DefaultFormations.create(
            team = team,
            teamUnit = teamUnit,
            name = "Default $footballTypeName Template",
        )
    }

    /**
     * Reads the current `playsListState` snapshot and returns empty when it is not a success. It
     * starts from the loaded formations, then adds each play's formation unless one already
     * collected is the same or its mirror, ignoring QB depth. Since added entries join the list,
     * duplicates among the plays also collapse.
     */
    fun getAllFormations(): List<Formation> {
        val formations = mutableListOf<Formation>()
        (playsListState.value as? Answer.Success)?.data?.let { data ->
            formations.addAll(data.formations)
            data.allPlays.forEach { play ->
                val alreadyExists = formations.any { f -> f.isSameOrMirrorIgnoringQbDepth(play.formation) }
                if (!alreadyExists) {
                    // Added play formations lose their name, and every player's tag, color and
                    // shape are reset to neutral defaults.
                    formations.add(
                        play.formation.copy(
                            name = "",
                            players =
                                play.formation.players.map { player ->
                                    player.copy(
                                        tag = "",
                                        color = nxPlayerNeutral,
                                        shape = FormationPlayerShape.CIRCLE
                                    )
                                },
                        ),
                    )
                }
            }
        }

        return formations
    }
}
