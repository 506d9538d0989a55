package com.syvivio.presentation.features.categories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.Category
import com.syvivio.domain.Play
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.hasDeletions
import com.syvivio.domain.base.overwriteClaim
import com.syvivio.domain.base.withConflictVersions
import com.syvivio.presentation.base.SaveConflictMode
import com.syvivio.presentation.base.SaveConflicts
import com.syvivio.usecases.CreateCategoryUseCase
import com.syvivio.usecases.FetchTeamAllUseCase
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetPlaysUseCase
import com.syvivio.usecases.RemoveCategoryUseCase
import com.syvivio.usecases.UpdateCategoriesUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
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
    val saveConflicts = SaveConflicts(viewModelScope)

    private val _categoriesOffenseState = MutableStateFlow<Answer<List<Category>>>(Answer.Loading)
    private val _categoriesDefenseState = MutableStateFlow<Answer<List<Category>>>(Answer.Loading)

    /** Side filter — Offense / Defense / All (null). Not persisted; always defaults to All. */
    private val _sideFilter = MutableStateFlow<TeamUnit?>(null)
    val sideFilter: StateFlow<TeamUnit?> = _sideFilter.asStateFlow()
    /**
     * Offense and defense are merged here under the side filter; WhileSubscribed(300) keeps the
     * upstream alive for 300 ms after the last subscriber leaves.
     */
    val categoriesState: StateFlow<Answer<List<Category>>> = combine(
        _categoriesOffenseState,
        _categoriesDefenseState,
        _sideFilter
    ) { a, b, c -> categoriesStateTransform(a, b, c) }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), Answer.Loading)

    private val _playsOffenseState = MutableStateFlow<Answer<List<Play>>>(Answer.Loading)
    private val _playsDefenseState = MutableStateFlow<Answer<List<Play>>>(Answer.Loading)
    val playsState: StateFlow<Answer<List<Play>>> = combine(
        _playsOffenseState, _playsDefenseState
    ) { a, b -> playsStateTransform(a, b) }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), Answer.Loading)

    /**
     * The pair holds the offense and defense counts; it stays 0 to 0 until the first combine.
     */
    val sideCounts: StateFlow<Pair<Int, Int>> = combine(
        _categoriesOffenseState,
        _categoriesDefenseState
    ) { a, b -> sideCountsTransform(a, b) }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(300), 0 to 0)

    fun setSideFilter(teamUnit: TeamUnit?) { _sideFilter.value = teamUnit }

    /** The collectors the last [fetchTeamData] started; the next call cancels them first. */
    private val teamDataJobs = mutableListOf<Job>()

    private fun getCategories(teamId: String, teamUnit: TeamUnit) {
        teamDataJobs += viewModelScope.launch(Dispatchers.Default) {
            // The flow is collected until the next fetchTeamData cancels it or the view model ends.
            getCategoriesUseCase(GetCategoriesUseCase.Params(teamId, teamUnit)).collect { answer ->
                if (teamUnit == TeamUnit.Offense) _categoriesOffenseState.value = answer
                else _categoriesDefenseState.value = answer
            }
        }
    }

    private fun getPlays(teamId: String, teamUnit: TeamUnit) {
        teamDataJobs += viewModelScope.launch(Dispatchers.Default) {
            getPlaysUseCase(GetPlaysUseCase.Params(teamId, teamUnit))
                .collect { answer ->
                    if (teamUnit == TeamUnit.Offense) _playsOffenseState.value = answer
                    else _playsDefenseState.value = answer
                }
        }
    }

    /** Loads categories and plays for both sides and fetches the team data; [onSettled] runs once loading ends. */
    fun fetchTeamData(teamId: String, force: Boolean = false, onSettled: () -> Unit = {}) {
        teamDataJobs.forEach { it.cancel() }
        teamDataJobs.clear()
        getCategories(teamId, TeamUnit.Offense)
        getCategories(teamId, TeamUnit.Defense)
        getPlays(teamId, TeamUnit.Offense)
        getPlays(teamId, TeamUnit.Defense)
        viewModelScope.launch(Dispatchers.Default) {
            fetchTeamAllUseCase(FetchTeamAllUseCase.Params(teamId, force)).collect {
                // onSettled runs on every non-loading answer, so a flow that emits more than once
                // calls it more than once.
                if (it !is Answer.Loading) onSettled()
            }
        }
    }

    /** Suggests a name like "New Category" / "New Category 1" that isn't already used (scans loaded categories). */
    fun createNewCategoryName(): String {
        val newNameTemplate = "New Category"
        // Only names shown under the current side filter are checked, and none while loading or on
        // error.
        val categoryNames = (categoriesState.value as? Answer.Success)?.data?.map { it.name } ?: emptyList()
        return if (categoryNames.contains(newNameTemplate)) {
            var nameIndex = 1
            // Counts up from 1 until a free suffix is found. Example: with "New Category" and "New
            // Category 1" taken, this returns "New Category 2".
            while (categoryNames.contains("$newNameTemplate $nameIndex")) nameIndex++
            "$newNameTemplate $nameIndex"
        } else newNameTemplate
    }

    fun addCategory(category: Category) {
        viewModelScope.launch(Dispatchers.Default) {
            // The result is collected only to run the use case; success and error are both ignored
            // here.
            createCategoryUseCase(category).collect { }
        }
    }

    /**
     * Saves edited categories. [undelete] and [overwriteClaim] are passed to the use case; conflicts are offered
     * through [saveConflicts].
     */
    fun updateCategories(
        categories: List<Category>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
        onResult: (Answer<List<Category>>) -> Unit = {},
    ) {
        viewModelScope.launch {
            updateCategoriesUseCase(UpdateCategoriesUseCase.Params(categories, undelete, overwriteClaim))
                .collect { answer ->
                    onResult(answer)
                    // A success is reported to saveConflicts so it can clear any pending conflict
                    // for these rows.
                    if (answer is Answer.Success) saveConflicts.saved(answer.data)
                    if (answer is Answer.Conflict) {
                        // On conflict, keepMine sends the same rows again with the server
                        // versions and the conflicts' own deletion and overwrite flags, and reuses
                        // onResult so the caller hears the retry's outcome too.
                        saveConflicts.offer(
                            answer = answer,
                            batchSize = categories.size,
                            keepMine = {
                                updateCategories(
                                    categories.withConflictVersions(answer.conflicts),
                                    answer.conflicts.hasDeletions, answer.conflicts.overwriteClaim, onResult
                                )
                            },
                            loadTheirs = {
                                updateCategoriesUseCase.loadServerVersions(
                                    answer.conflicts.map { it.current }.filterIsInstance<Category>()
                                )
                            },
                            mine = categories,
                        )
                    }
                }
        }
    }

    /** Commits a reorder. Writes only rows whose index changed. */
    fun reorderCategories(newOrder: List<Category>) {
        // Both sides must be loaded; otherwise the reorder is dropped, since indexes are shared
        // across offense and defense.
        val offense = (_categoriesOffenseState.value as? Answer.Success)?.data ?: return
        val defense = (_categoriesDefenseState.value as? Answer.Success)?.data ?: return
        // Current order of all categories, by index then name.
        val full = (offense + defense).sortedWith(compareBy({ it.index }, { it.name }))
        // Rows of newOrder take the slots of the moved rows, in their new relative order.
        val movedIds = newOrder.mapTo(mutableSetOf()) { it.id }
        val queue = ArrayDeque(newOrder)
        // Each moved row is replaced, in table order, by the next row of newOrder, so the slots
        // keep their positions and only the moved rows trade places. If newOrder held an id
        // missing from full, that row would never be taken from the queue; if full held more moved
        // ids than newOrder has rows, removeFirst would throw.
        val rebuilt = full.map { if (it.id in movedIds) queue.removeFirst() else it }
        val origIndex = full.associate { it.id to it.index }
        // Only rows whose position differs from their stored index are sent. Example: indexes
        // 0,1,2 for A,B,C with C dragged above B give A,C,B, so C is written with 1 and B with 2
        // while A is skipped.
        val rewritten = rebuilt.mapIndexedNotNull { i, it -> if (origIndex[it.id] != i) it.copy(index = i) else null }
        // Nothing is saved when the order is unchanged, which avoids an empty update call.
        if (rewritten.isNotEmpty()) updateCategories(rewritten)
    }

    fun removeCategory(category: Category) {
        viewModelScope.launch(Dispatchers.Default) {
            removeCategoryUseCase(category).collect { answer ->
                if (answer is Answer.Conflict) {
                    saveConflicts.offer(
                        answer = answer,
                        batchSize = 1,
                        keepMine = { removeCategory(listOf(category).withConflictVersions(answer.conflicts).single()) },
                        loadTheirs = {
                            updateCategoriesUseCase.loadServerVersions(
                                answer.conflicts.map { it.current }.filterIsInstance<Category>()
                            )
                        },
                        mode = SaveConflictMode.Delete,
                    )
                }
            }
        }
    }

    /** Both sides merged, ordered by index then name, and narrowed to [side] when one is set. */
    private fun categoriesStateTransform(
        offense: Answer<List<Category>>,
        defense: Answer<List<Category>>,
        side: TeamUnit?,
    ): Answer<List<Category>> = when {
        offense is Answer.Success && defense is Answer.Success -> {
            val combined = (offense.data + defense.data)
                .sortedWith(compareBy({ it.index }, { it.name }))
            // A null filter shows both units. The filter applies only to the displayed list, so
            // sideCounts and reordering still see every category.
            Answer.Success(side?.let { unit -> combined.filter { it.teamUnit == unit } } ?: combined)
        }
        // When neither side is loading but they are not both Success, the offense answer is shown.
        offense !is Answer.Loading && defense !is Answer.Loading -> offense
        else -> Answer.Loading
    }

    private fun playsStateTransform(
        offense: Answer<List<Play>>,
        defense: Answer<List<Play>>,
    ): Answer<List<Play>> = when {
        offense is Answer.Success && defense is Answer.Success -> Answer.Success(offense.data + defense.data)
        offense !is Answer.Loading && defense !is Answer.Loading -> offense
        else -> Answer.Loading
    }

    /** Number of loaded offense and defense categories; 0 for a side that is not loaded successfully. */
    private fun sideCountsTransform(
        offense: Answer<List<Category>>,
        defense: Answer<List<Category>>,
    ): Pair<Int, Int> =
        ((offense as? Answer.Success)?.data?.size ?: 0) to ((defense as? Answer.Success)?.data?.size ?: 0)
}
