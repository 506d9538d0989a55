/*
 * Holds the state and actions behind the playbooks screens: playbook lists, one playbook's detail,
 * the playbook being edited, and the play picker used while editing. Offense and defense playbooks
 * are kept in separate flows, filled by fetchTeamData or getPlayBooks, and then combined. The side
 * filter picks which unit those combined flows show. The search, archive-state and sort flows
 * narrow and order the list in sortedPlaybooks. Plays go through the same kind of chain, with
 * formation, category and "already included" filters feeding sortedAndFilterPlays. Create, update
 * and remove calls launch use-case flows on Dispatchers.Default and write their results back into
 * these flows.
 */
package com.syvivio.presentation.features.playbooks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.Category
import com.syvivio.domain.Formation
import com.syvivio.domain.FormationPlayerShape
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.SortMode
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.nxPlayerNeutral
import com.syvivio.usecases.CreatePlayBookUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetFormationsUseCase
import com.syvivio.usecases.GetPlayBookUseCase
import com.syvivio.usecases.GetPlayBooksUseCase
import com.syvivio.usecases.GetPlaysUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.RemovePlayBookUseCase
import com.syvivio.usecases.UpdatePlayBookUseCase
import com.syvivio.usecases.playbooks.GetPlaybooksSortModeUseCase
import com.syvivio.usecases.playbooks.SetPlaybooksSortModeUseCase
import com.syvivio.usecases.plays.GetPlaysSortModeUseCase
import com.syvivio.usecases.plays.SetPlaysSortModeUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Orchestrates playbooks and play management workflows for the current team.
 *
 * This observes playbook collections separately for offense and defense, merges the relevant slice
 * based on the active [sideFilter], exposes sorted search results, and mediates all CRUD operations
 * against the playbook use cases.
 *
 * @property fetchTeamAllUseCase Loads shared team dependencies used by this screen.
 * @property getTeamUseCase Streams the team.
 * @property getPlayBooksUseCase Streams playbooks.
 * @property getPlayBookUseCase Streams a single playbook detail for the detail screen.
 * @property createPlayBookUseCase Persists newly created playbooks.
 * @property updatePlayBookUseCase Persists playbook updates.
 * @property removePlayBookUseCase Removes playbooks.
 * @property getPlaysUseCase Streams play collections used by editing and picker flows.
 * @property getSortModeUseCase Reads the persisted playbooks sort mode.
 * @property setSortModeUseCase Persists playbooks sort mode changes.
 * @property getPlaysSortModeUseCase Reads the persisted play sort mode.
 * @property setPlaysSortModeUseCase Persists play sort mode changes.
 * @property getFormationsUseCase Streams formations.
 * @property getCategoriesUseCase Streams the play categories.
 */
class PlaybooksViewModel(
    private val fetchTeamAllUseCase: FetchTeamAllUseCase,
    private val getTeamUseCase: GetTeamUseCase,
    private val getPlayBooksUseCase: GetPlayBooksUseCase,
    private val getPlayBookUseCase: GetPlayBookUseCase,
    private val createPlayBookUseCase: CreatePlayBookUseCase,
    private val updatePlayBookUseCase: UpdatePlayBookUseCase,
    private val removePlayBookUseCase: RemovePlayBookUseCase,
    private val getPlaysUseCase: GetPlaysUseCase,
    private val getSortModeUseCase: GetPlaybooksSortModeUseCase,
    private val setSortModeUseCase: SetPlaybooksSortModeUseCase,
    private val getPlaysSortModeUseCase: GetPlaysSortModeUseCase,
    private val setPlaysSortModeUseCase: SetPlaysSortModeUseCase,
    private val getFormationsUseCase: GetFormationsUseCase,
    private val getCategoriesUseCase: GetCategoriesUseCase,
) : ViewModel() {

    /**
     * Holds the collector started by getPlayBook, so it can be cancelled before a new detail is
     * loaded or when clearPlayBookJob is called.
     */
    private var currentDetailJob : Job? = null

    /**
     * Plays for a single unit only: fetchTeamData loads offense plays unless it is given a unit
     * other than Offense.
     */
    private val _playsState: MutableStateFlow<Answer<List<Play>>> = MutableStateFlow(Answer.Loading)
    private val playsState: StateFlow<Answer<List<Play>>> = _playsState.asStateFlow()

    private val _playBooksOffenseState: MutableStateFlow<Answer<List<PlayBook>>> =
        MutableStateFlow(Answer.Loading)
    private val _playBooksDefenseState: MutableStateFlow<Answer<List<PlayBook>>> =
        MutableStateFlow(Answer.Loading)

    /**
     * A null value means both units. It decides which slice playBooksState and stateFilterCounts
     * use.
     */
    private val _sideFilter: MutableStateFlow<TeamUnit?> = MutableStateFlow(null)
    val sideFilter: StateFlow<TeamUnit?> = _sideFilter.asStateFlow()

    private val _searchQuery: MutableStateFlow<String> = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _stateFilter: MutableStateFlow<PlaybookStateFilter?> = MutableStateFlow(null)
    val stateFilter: StateFlow<PlaybookStateFilter?> = _stateFilter.asStateFlow()

    /**
     * When no single unit is selected, the result stays non-success until both lists have loaded.
     * The offense state is checked first, so if offense is Loading and defense has failed, Loading
     * is what gets exposed.
     */
    private val playBooksState: StateFlow<Answer<List<PlayBook>>> = combine(
        _playBooksOffenseState,
        _playBooksDefenseState,
        _sideFilter
    ) { offense, defense, filter ->
        when (filter) {
            TeamUnit.Offense -> offense
            TeamUnit.Defense -> defense
            else -> {
                val o = offense as? Answer.Success ?: return@combine offense
                val d = defense as? Answer.Success ?: return@combine defense
                // Offense playbooks come before defense playbooks in the merged list;
                // sortedPlaybooks reorders them later.
                Answer.Success(o.data + d.data)
            }
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(300),
        Answer.Loading
    )

    /**
     * The pair is (offense count, defense count). It stays null until both units have loaded
     * successfully, so the UI can tell "not loaded yet" apart from zero.
     */
    val playbooksCountsByUnit: StateFlow<Pair<Int, Int>?> = combine(
        _playBooksOffenseState,
        _playBooksDefenseState
    ) { offense, defense ->
        val o = offense as? Answer.Success ?: return@combine null
        val d = defense as? Answer.Success ?: return@combine null
        o.data.size to d.data.size
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(300),
        null
    )

    /**
     * Unlike playBooksState, a unit that has not loaded is counted as empty. This means counts can
     * show while the other side is still loading or has failed.
     */
    val stateFilterCounts: StateFlow<Triple<Int, Int, Int>> = combine(
        _playBooksOffenseState,
        _playBooksDefenseState,
        _sideFilter
    ) { offense, defense, filter ->
        val combined = when (filter) {
            TeamUnit.Offense -> (offense as? Answer.Success)?.data ?: emptyList()
            TeamUnit.Defense -> (defense as? Answer.Success)?.data ?: emptyList()
            else -> {
                val o = (offense as? Answer.Success)?.data ?: emptyList()
                val d = (defense as? Answer.Success)?.data ?: emptyList()
                o + d
            }
        }
        // all, active, archived
        Triple(
            combined.size,
            combined.count { !it.isArchived },
            combined.count { it.isArchived }
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(300),
        Triple(0, 0, 0)
    )

    private val _playBookState: MutableStateFlow<Answer<PlayBook>> =
        MutableStateFlow(Answer.Loading)
    val playBookState: StateFlow<Answer<PlayBook>> = _playBookState.asStateFlow()

    private val _createdPlayBookState: MutableStateFlow<PlayBook?> = MutableStateFlow(null)
    val createdPlayBookState: StateFlow<PlayBook?> = _createdPlayBookState.asStateFlow()

    private val _teamState: MutableStateFlow<Answer<Team>> = MutableStateFlow(Answer.Loading)
    val teamState: StateFlow<Answer<Team>> = _teamState.asStateFlow()

    /**
     * Reads the saved sort mode once, at construction. After that, setSortMode keeps this flow and
     * the saved value in step.
     */
    private val _sortedMode = MutableStateFlow(getSortModeUseCase.run())
    val sortedMode = _sortedMode.asStateFlow()

    private val _editingPlaybook: MutableStateFlow<PlayBook?> = MutableStateFlow(null)
    val editingPlaybook: StateFlow<PlayBook?> = _editingPlaybook.asStateFlow()

    private val _formationsState: MutableStateFlow<Answer<List<Formation>>> =
        MutableStateFlow(Answer.Loading)
    val formationsState: StateFlow<Answer<List<Formation>>> = _formationsState.asStateFlow()

    private val _categoriesState: MutableStateFlow<Answer<HashMap<Category, Boolean>>> =
        MutableStateFlow(Answer.Loading)
    val categoriesState: StateFlow<Answer<HashMap<Category, Boolean>>> =
        _categoriesState.asStateFlow()

    private val _sortedPlaysMode = MutableStateFlow(getPlaysSortModeUseCase.run())
    val sortedPlaysMode = _sortedPlaysMode.asStateFlow()

    private val _formationFilter = MutableStateFlow<List<Formation>>(emptyList())
    val formationFilter = _formationFilter.asStateFlow()

    /**
     * Turned on by toggleShowIncludedPlays. When on, the picker lists only the plays already in
     * the playbook being edited.
     */
    private val _showIncludedPlays = MutableStateFlow(false)
    val showIncludedPlays: StateFlow<Boolean> = _showIncludedPlays

    /**
     * combine has no typed overload for six flows, so the values come in as an array and are cast
     * back by position. The order of the arguments must match the indexes read below.
     */
    val sortedAndFilterPlays: StateFlow<Answer<List<Play>>> = combine(
        sortedPlaysMode, formationFilter, playsState, categoriesState, showIncludedPlays, editingPlaybook
    ) { flows ->
        val sortedMode = flows[0] as SortMode
        val formationFilter = flows[1] as List<Formation>
        val playsState = flows[2] as Answer<List<Play>>
        val categoriesState = flows[3] as Answer<HashMap<Category, Boolean>>
        val showIncluded = flows[4] as Boolean
        val editingPlaybook = flows[5] as PlayBook?
        val plays = playsState.getOrNull()?.sortedByMode(sortedMode)
        // Only the categories whose flag is true count as selected.
        val selectedCategories = categoriesState.getOrNull()?.filterValues { it }?.keys
        val includedIds = editingPlaybook?.plays?.map { it.id }?.toSet() ?: emptySet()
        // A play is kept only if it passes all three filters. It passes the formation filter when
        // no formation is chosen or when any chosen formation is the same as or a mirror of its
        // formation. It passes the category filter when no category is selected, when it shares
        // any selected category, or when it has no category. For example, with categories A
        // selected, a play tagged [B] is dropped, but one tagged [] is kept.
        val filtered = plays
            ?.filter { play ->
                formationFilter.isEmpty() ||
                    formationFilter.any { it.isSameOrMirrorOf(play.formation, true) }
            }
            ?.filter { play ->
                selectedCategories.isNullOrEmpty() ||
                    selectedCategories.any { it in play.category } ||
                    play.category.isEmpty()
            }
            ?.filter { play -> !showIncluded || play.id in includedIds }
        // The filtered list is used only through mapSuccess on the plays state, so Loading or
        // Failure from playsState passes through to the UI. The empty-list fallback covers plays
        // that are null.
        playsState.mapSuccess { filtered ?: emptyList() }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), Answer.Loading)

    /**
     * Builds the visible playbook list from the side-filtered playbooks. It applies the name
     * search, then the archive-state filter, then the saved sort mode.
     */
    val sortedPlaybooks: StateFlow<Answer<List<PlayBook>>> = combine(
        sortedMode,
        playBooksState,
        _searchQuery,
        _stateFilter
    ) { sort, state, query, stateFilter ->
        state.mapSuccess { playbooks ->
            val filtered = playbooks
                .filter { playbook ->
                    query.isBlank() ||
                        playbook.name.contains(query.trim(), ignoreCase = true)
                }
                .filter { playbook ->
                    when (stateFilter) {
                        PlaybookStateFilter.ACTIVE -> !playbook.isArchived
                        PlaybookStateFilter.ARCHIVED -> playbook.isArchived
                        null -> true
                    }
                }
            filtered.sortedByMode(sort)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), Answer.Loading)

    /**
     * Streams the team into teamState on a background dispatcher. The collector runs until
     * viewModelScope is cancelled.
     */
    private fun getTeam(teamId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            getTeamUseCase(teamId).collect { state ->
                _teamState.value = state
            }
        }
    }

    /**
     * Saves the mode through the use case first, then publishes it so sortedPlaybooks re-sorts at
     * once.
     */
    fun setSortMode(sortMode: SortMode) {
        setSortModeUseCase.run(sortMode)
        _sortedMode.value = sortMode
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun setStateFilter(filter: PlaybookStateFilter?) {
        _stateFilter.value = filter
    }

    fun setEditingPlaybook(playBook: PlayBook?) {
        _editingPlaybook.value = playBook
    }

    /**
     * Each call starts its own collector writing to _playsState. If it is called for two units,
     * both collectors write to the same flow.
     */
    private fun getPlays(teamId: String, teamUnit: TeamUnit) {
        viewModelScope.launch(Dispatchers.Default) {
            getPlaysUseCase(GetPlaysUseCase.Params(teamId, teamUnit)).collect { plays ->
                _playsState.value = plays
            }
        }
    }

    /**
     * The unit decides which of the two playbook flows gets the results. Any unit other than
     * Offense writes to the defense flow.
     */
    private fun getPlayBooks(teamId: String, teamUnit: TeamUnit) {
        viewModelScope.launch(Dispatchers.Default) {
            getPlayBooksUseCase(GetPlayBooksUseCase.Params(teamId, teamUnit)).collect { playBooks ->
                if (teamUnit == TeamUnit.Offense) {
                    _playBooksOffenseState.value = playBooks
                } else {
                    _playBooksDefenseState.value = playBooks
                }
            }
        }
    }

    fun setSideFilter(teamUnit: TeamUnit?) {
        _sideFilter.value = teamUnit
    }

    /**
     * A null unit means both sides in the side filter, yet offense plays are loaded in that case.
     * Only the plays of one unit are loaded, while both playbook lists are always filled. On
     * error, the playbook and plays flows all get the same failure, and teamState is left as it
     * was.
     */
    fun fetchTeamData(teamId: String, teamUnit: TeamUnit? = null) {
        val unit = teamUnit ?: TeamUnit.Offense
        _sideFilter.value = teamUnit
        viewModelScope.launch(Dispatchers.Default) {
            fetchTeamAllUseCase(teamId).collect { state ->
                state.onSuccessNotTransitioned { teamData ->
                    _playBooksOffenseState.value = Answer.Success(teamData.offensePlaybooks)
                    _playBooksDefenseState.value = Answer.Success(teamData.defensePlaybooks)
                    if (unit == TeamUnit.Offense) {
                        _playsState.value = Answer.Success(teamData.offensePlays)
                    } else {
                        _playsState.value = Answer.Success(teamData.defensePlays)
                    }
                    _teamState.value = teamData.team
                }.onErrorNotTransitioned {
                    _playBooksOffenseState.value = Answer.Failure(it)
                    _playBooksDefenseState.value = Answer.Failure(it)
                    _playsState.value = Answer.Failure(it)
                }
            }
        }
    }

    /**
     * Returns "New PlayBook" if no playbook in the current side-filtered list has that name.
     * Otherwise it returns the first free numbered name. For example, with "New PlayBook" and "New
     * PlayBook 1" present, it returns "New PlayBook 2". If only "New PlayBook 1" exists, the plain
     * name is returned. An unloaded list counts as empty.
     */
    fun createPlayBookName(): String {
        val newPlaybook = "New PlayBook"
        val list = playBooksState.value.getOrNull()?.map { it.name } ?: emptyList()
        if (list.contains(newPlaybook)) {
            var i = 1;
            while (list.contains("$newPlaybook $i")) {
                i++
            }
            return "$newPlaybook $i"
        }
        return newPlaybook
    }

    fun clearPlayBookJob() {
        currentDetailJob?.cancel()
    }

    /**
     * Cancels the previous detail collector and resets the detail to Loading before starting a new
     * one. Without this, an older playbook's stream could keep overwriting the newly requested
     * detail. The teamId parameter is not used by this lookup.
     */
    fun getPlayBook(teamId: String, playbookId: String) {
        currentDetailJob?.cancel()
        _playBookState.value = Answer.Loading
        currentDetailJob = viewModelScope.launch(Dispatchers.Default) {
            getPlayBookUseCase(playbookId).collect { playbook ->
                _playBookState.value = playbook
            }
        }
    }

    /**
     * On success, the first returned playbook is published to createdPlayBookState when navigation
     * is wanted, and null otherwise. Then the playbook list for the new playbook's unit is
     * reloaded through getPlayBooks. An error is reported through playBookState, the detail flow,
     * and not through the list.
     */
    fun addPlayBook(playBook: PlayBook, navigateAfterCreate: Boolean = true) {
        viewModelScope.launch(Dispatchers.Default) {
            createPlayBookUseCase(
                CreatePlayBookUseCase.Params(
                    teamId = playBook.teamId, playbooks = listOf(playBook)
                )
            ).collect { state ->
                state.onSuccess { result ->
                    _createdPlayBookState.value = if (navigateAfterCreate) result.firstOrNull() else null
                }.onSuccessNotTransitioned {
                    if (playBook.type.isOffense) {
                        getPlayBooks(playBook.teamId, TeamUnit.Offense)
                    } else {
                        getPlayBooks(playBook.teamId, TeamUnit.Defense)
                    }
                }.onError { error ->
                    _playBookState.value = Answer.Failure(error)
                }
            }
        }
    }

    /**
     * The flow is collected only to run it. Emitted states are dropped, so callers get no success
     * or error signal from this method. updatePlayBooks and removePlayBooks work the same way.
     */
    fun addPlayBooks(teamId: String, playBooks: List<PlayBook>) {
        viewModelScope.launch(Dispatchers.Default) {
            createPlayBookUseCase(
                CreatePlayBookUseCase.Params(
                    teamId = teamId, playbooks = playBooks
                )
            ).collect { }
        }
    }

    /**
     * Call this after handling a creation, so the same playbook is not acted on again when
     * createdPlayBookState is observed later.
     */
    fun clearCreatedPlayBook() {
        _createdPlayBookState.value = null
    }

    fun updatePlayBooks(teamId: String, playBooks: List<PlayBook>) {
        viewModelScope.launch(Dispatchers.Default) {
            updatePlayBookUseCase(
                UpdatePlayBookUseCase.Params(
                    teamId = teamId, playbooks = playBooks
                )
            ).collect { }
        }
    }

    fun removePlayBooks(teamId: String, playBooks: List<PlayBook>) {
        viewModelScope.launch(Dispatchers.Default) {
            removePlayBookUseCase(
                RemovePlayBookUseCase.Params(
                    teamId = teamId, playbooks = playBooks
                )
            ).collect { }
        }
    }

    /**
     * Does nothing when no playbook is being edited. Plays are appended as given, with no check
     * for duplicates, so adding a play that is already present lists it twice.
     */
    fun addPlaysToPlaybook(plays: List<Play>) {
        _editingPlaybook.value = editingPlaybook.value?.copy(
            plays = (editingPlaybook.value?.plays ?: listOf()) + plays
        )
    }

    /**
     * Flips the selected flag only for the category with this id and keeps every other flag. A new
     * HashMap is built rather than changing the current one, so the StateFlow gets a value that is
     * not equal to the old one and emits it, which re-runs sortedAndFilterPlays. If the categories
     * have not loaded, the state is passed through mapSuccess unchanged.
     */
    fun clickCategory(categoryId: String) {
        _categoriesState.value = categoriesState.value.mapSuccess { old ->
            HashMap(old.mapValues { (key, selected) ->
                if (key.id == categoryId) !selected else selected
            })
        }
    }

    /**
     * Streams the team's formations for one unit into formationsState. getAllFormations uses them
     * as its base list.
     */
    private fun getFormations(teamId: String, teamUnit: TeamUnit) {
        viewModelScope.launch(Dispatchers.Default) {
            getFormationsUseCase(GetFormationsUseCase.Params(teamId, teamUnit)).collect {
                _formationsState.value = it
            }
        }
    }

    private fun getCategories(teamId: String, teamUnit: TeamUnit) {
        viewModelScope.launch(Dispatchers.Default) {
            getCategoriesUseCase(GetCategoriesUseCase.Params(teamId, teamUnit)).collect {
                _categoriesState.value = it
            }
        }
    }

    /**
     * Saves the play sort mode, then publishes it to sortedAndFilterPlays, in the same order as
     * setSortMode.
     */
    fun setPlaysSortMode(sortMode: SortMode) {
        setPlaysSortModeUseCase.run(sortMode)
        _sortedPlaysMode.value = sortMode
    }

    /**
     * Formations are matched by id, so a different instance with the same id toggles it off.
     * Publishing a new list makes sortedAndFilterPlays re-filter.
     */
    fun toggleFormationFilter(formation: Formation) {
        val current = formationFilter.value.toMutableList()
        if (current.any { it.id == formation.id }) {
            current.removeAll { it.id == formation.id }
        } else {
            current.add(formation)
        }
        _formationFilter.value = current
    }

    fun clearFormationFilter() {
        _formationFilter.value = emptyList()
    }

    /**
     * Takes a one-time snapshot of the current flows; it is not a stream. The loaded formations
     * come first. Then each play formation that is neither the same as nor a mirror of one already
     * in the list is added. Formations added this way have an empty description, and their players
     * are made anonymous: no name, a neutral palette and a circle shape. If nothing has loaded, it
     * returns an empty list.
     */
    fun getAllFormations(): List<Formation> {
        val result = mutableListOf<Formation>()
        val plays = playsState.value.getOrNull()
        val formations = formationsState.value.getOrNull()
        formations?.let { result.addAll(it) }
        plays?.forEach { play ->
            if (result.none { it.isSameOrMirrorOf(play.formation, true) }) {
                val unnamedPlayers = play.formation.players.map { player ->
                    player.copy(
                        name = "", palette = nxPlayerNeutral, shape = FormationPlayerShape.CIRCLE
                    )
                }
                result.add(play.formation.copy(
                    description = "", players = unnamedPlayers
                ))
            }
        }
        return result
    }

    /**
     * Reads and writes the value without synchronization. This is fine for UI-thread calls, but
     * concurrent toggles could cancel each other out.
     */
    fun toggleShowIncludedPlays() {
        _showIncludedPlays.value = !_showIncludedPlays.value
    }
}
