/*
 * Keeps offense and defense categories and plays in separate state flows. Collectors started by
 * fetchTeamData fill them, and merged views are exposed to the UI, with categories sorted and
 * optionally filtered by side. Call fetchTeamData first: until both units of a kind succeed, the
 * merged state is Loading or carries the offense answer. The add, update and remove calls run
 * their use cases and throw the results away. The state here changes only through those
 * collectors. reorderCategories works out new indices from the current state and sends them
 * through updateCategories.
 */
package com.syvivio.presentation.features.categories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.Category
import com.syvivio.domain.Play
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.CreateCategoryUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetPlaysUseCase
import com.syvivio.usecases.RemoveCategoryUseCase
import com.syvivio.usecases.UpdateCategoriesUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CategoriesViewModel(
    private val fetchTeamAllUseCase: FetchTeamAllUseCase,
    private val getCategoriesUseCase: GetCategoriesUseCase,
    private val createCategoryUseCase: CreateCategoryUseCase,
    private val updateCategoriesUseCase: UpdateCategoriesUseCase,
    private val removeCategoryUseCase: RemoveCategoryUseCase,
    private val getPlaysUseCase: GetPlaysUseCase,
) : ViewModel() {

    /**
     * Each unit has its own flow so that an emission for one unit never overwrites the other; both
     * start as Loading.
     */
    private val _categoriesOffenseState = MutableStateFlow<Answer<List<Category>>>(Answer.Loading)
    private val _categoriesDefenseState = MutableStateFlow<Answer<List<Category>>>(Answer.Loading)

    private var teamDataJob: Job? = null
    /**
     * Jobs are added from Default-dispatcher coroutines and cleared from fetchTeamData, so every
     * access locks on the list itself.
     */
    private val teamUnitJobs = mutableListOf<Job>()

    /**
     * Called before each new set of collectors starts, so collectors for an earlier team or fetch
     * stop writing into the state flows.
     */
    private fun cancelTeamUnitJobs() = synchronized(teamUnitJobs) {
        teamUnitJobs.forEach { it.cancel() }
        teamUnitJobs.clear()
    }

    private val _sideFilter = MutableStateFlow<TeamUnit?>(null)
    val sideFilter: StateFlow<TeamUnit?> = _sideFilter.asStateFlow()

    val categoriesState: StateFlow<Answer<List<Category>>> =
        combine(_categoriesOffenseState, _categoriesDefenseState, _sideFilter) { offense, defense, side ->
            when {
                // For example, offense [B index 0, C index 1] and defense [A index 0] sort to A,
                // B, C; with side Defense only A remains.
                offense is Answer.Success && defense is Answer.Success -> {
                    val combined = (offense.data + defense.data)
                        .sortedWith(compareBy({ it.index }, { it.name }))
                    val filtered = side?.let { unit ->
                        combined.filter { it.teamUnit == unit }
                    } ?: combined
                    Answer.Success(filtered)
                }
                // Neither unit is Loading and at least one is not Success, so the offense answer
                // passes through as it is, with no side filter. A defense-only failure therefore
                // yields the offense answer.
                offense !is Answer.Loading && defense !is Answer.Loading -> offense
                else -> Answer.Loading
            }
        }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), Answer.Loading)

    private val _playsOffenseState = MutableStateFlow<Answer<List<Play>>>(Answer.Loading)
    private val _playsDefenseState = MutableStateFlow<Answer<List<Play>>>(Answer.Loading)

    val playsState: StateFlow<Answer<List<Play>>> =
        combine(_playsOffenseState, _playsDefenseState) { offense, defense ->
            when {
                offense is Answer.Success && defense is Answer.Success -> {
                    // Unlike categories, plays are concatenated without sorting or side filtering.
                    Answer.Success(offense.data + defense.data)
                }
                offense !is Answer.Loading && defense !is Answer.Loading -> offense
                else -> Answer.Loading
            }
        }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), Answer.Loading)

    fun setSideFilter(teamUnit: TeamUnit?) {
        _sideFilter.value = teamUnit
    }

    /** Number of loaded offense and defense categories; 0 for a side that is not loaded successfully. */
    val sideCounts: StateFlow<Pair<Int, Int>> =
        combine(_categoriesOffenseState, _categoriesDefenseState) { offense, defense ->
            val offenseCount = (offense as? Answer.Success)?.data?.size ?: 0
            // For example, offense Success with 3 items and defense Error gives 3 to 0.
            val defenseCount = (defense as? Answer.Success)?.data?.size ?: 0
            offenseCount to defenseCount
        }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), 0 to 0)

    private fun getCategories(teamId: String, teamUnit: TeamUnit) {
        // The collector keeps running until team data is fetched again or viewModelScope is
        // cancelled, pushing each answer from the use case into the state for its unit.
        val job = viewModelScope.launch(Dispatchers.Default) {
            getCategoriesUseCase(GetCategoriesUseCase.Params(teamId, teamUnit))
                .collect { answer ->
                    if (teamUnit == TeamUnit.Offense) {
                        _categoriesOffenseState.value = answer
                    } else {
                        _categoriesDefenseState.value = answer
                    }
                }
        }
        // The job is registered after launch so that cancelTeamUnitJobs can stop it on the next
        // fetch.
        synchronized(teamUnitJobs) { teamUnitJobs += job }
    }

    private fun getPlays(teamId: String, teamUnit: TeamUnit) {
        val job = viewModelScope.launch(Dispatchers.Default) {
            getPlaysUseCase(GetPlaysUseCase.Params(teamId, teamUnit))
                .collect { answer ->
                    if (teamUnit == TeamUnit.Offense) {
                        _playsOffenseState.value = answer
                    } else {
                        _playsDefenseState.value = answer
                    }
                }
        }
        synchronized(teamUnitJobs) { teamUnitJobs += job }
    }

    fun fetchTeamData(teamId: String) {
        // Only one team fetch and its collectors may write state at a time, so the previous ones
        // are cancelled first.
        teamDataJob?.cancel()
        cancelTeamUnitJobs()
        teamDataJob = viewModelScope.launch(Dispatchers.Default) {
            fetchTeamAllUseCase(teamId)
                .collect { answer ->
                    if (answer !is Answer.Loading) synchronized(teamUnitJobs) {
                        // Throws if this fetch was cancelled by a newer fetchTeamData, so a stale
                        // fetch does not start collectors after the list was cleared.
                        ensureActive()
                        cancelTeamUnitJobs()
                        getCategories(teamId, TeamUnit.Offense)
                        getCategories(teamId, TeamUnit.Defense)
                        getPlays(teamId, TeamUnit.Offense)
                        getPlays(teamId, TeamUnit.Defense)
                    }
                }
        }
    }

    fun createNewCategoryName(): String {
        val newNameTemplate = "New Category"
        // Names come from the filtered categoriesState, so only the side being shown is checked.
        // If the state is not Success, the list is empty and the plain template is returned.
        val currentName = categoriesState.value.let { (it as? Answer.Success)?.data }?.map { it.name } ?: emptyList()
        // For example, existing "New Category" and "New Category 1" give "New Category 2". "New
        // Category 1" alone gives "New Category", because numbering starts only when the bare name
        // is taken.
        return if (currentName.contains(newNameTemplate)) {
            var i = 1
            while (currentName.contains("$newNameTemplate $i")) {
                i++
            }
            "$newNameTemplate $i"
        } else {
            newNameTemplate
        }
    }

    fun addCategory(category: Category) {
        viewModelScope.launch(Dispatchers.Default) {
            // The flow is collected only to run it; its answers are dropped.
            createCategoryUseCase(category)
                .collect { }
        }
    }

    fun updateCategories(categories: List<Category>) {
        viewModelScope.launch(Dispatchers.Default) {
            updateCategoriesUseCase(categories)
                .collect { }
        }
    }

    /**
     * Persist an ordering for a subset of categories (one unit's sublist
     * after a drag). The moved categories take the display slots they held
     * before, in their new order; every category whose resulting position
     * differs from its stored index is updated.
     *
     * @param newOrder the moved unit's sublist in its new display order.
     */
    fun reorderCategories(newOrder: List<Category>) {
        // Reordering silently does nothing unless both units are loaded successfully.
        val offense = _categoriesOffenseState.value.let { (it as? Answer.Success)?.data } ?: return
        val defense = _categoriesDefenseState.value.let { (it as? Answer.Success)?.data } ?: return
        val allInDisplay = (offense + defense).sortedWith(compareBy({ it.index }, { it.name }))
        // Insert the moved subset into the global display in place of its old
        // neighbours.
        val movedIds = newOrder.map { it.id }.toSet()
        // For example, display [A0, B1, C2, D3] with newOrder [C, A] fills the moved slots in
        // order, giving [C, B, A, D]. C gets 0 and A gets 2, while B and D keep theirs.
        val frontQueue = ArrayDeque(newOrder)
        val mergedDisplay = allInDisplay.map { cat ->
            if (cat.id in movedIds) frontQueue.removeFirst() else cat
        }
        // The new position is compared with the stored index, not the old position, so gaps or
        // duplicate indices are renumbered for any category, moved or not.
        val previousIndex = allInDisplay.associate { it.id to it.index }
        val changed = mergedDisplay.mapIndexedNotNull { newPos, cat ->
            val existing = previousIndex[cat.id]
            if (existing == null || existing != newPos) cat.copy(index = newPos) else null
        }
        if (changed.isNotEmpty()) updateCategories(changed)
    }

    fun removeCategory(category: Category) {
        viewModelScope.launch(Dispatchers.Default) {
            // As with add and update, the result is collected and discarded.
            removeCategoryUseCase(category)
                .collect {}
        }
    }
}
