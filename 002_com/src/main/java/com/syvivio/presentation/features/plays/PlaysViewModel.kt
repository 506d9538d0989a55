/*
 * Holds each input of the Plays library screen in its own mutable state flow and merges all eleven
 * into `sortedAndFilterPlays`, which recomputes everything whenever any input emits. The pipeline
 * first picks the archive bucket and applies visibility (skipped on the archived tab). It then
 * applies side, search and category tests, then formation, then sorting. Filter counts use the
 * same non-tab tests over the whole inventory, so they do not depend on the current tab.
 * `formationSortKey` reads the current value of the saved formations directly, not the combined
 * value.
 */
package com.syvivio.presentation.features.plays

import androidx.lifecycle.ViewModel
import com.syvivio.domain.Category
import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.SortMode
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.features.libraryfilters.ArchiveFilter
import com.syvivio.presentation.features.libraryfilters.LibraryFilterCounts
import com.syvivio.presentation.features.libraryfilters.LibraryItemFacets
import com.syvivio.presentation.features.libraryfilters.VisibilityFilter
import com.syvivio.presentation.features.libraryfilters.libraryFilterCounts
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine

/**
 * Owns the Plays library state: the loaded plays plus the filter and sort selection
 * that [sortedAndFilterPlays] applies to them.
 */
@HiltViewModel
class PlaysViewModel @Inject constructor() : ViewModel() {

    /** All plays of the library, with the archived ones kept apart. */
    data class PlayInventory(
        val active: List<Play>,
        val archived: List<Play>,
    ) {
        /**
         * Rebuilt by concatenation on every access, with active plays first and archived plays
         * after them.
         */
        val all: List<Play>
            get() = active + archived

        /** The plays belonging to the given archive tab. */
        fun bucket(filter: ArchiveFilter): List<Play> = when (filter) {
            // `else` covers `ALL` and any other archive value, returning every play.
            ArchiveFilter.ARCHIVED -> archived
            ArchiveFilter.ACTIVE -> active
            else -> all
        }
    }

    /**
     * [base] is the tab narrowed by visibility, side, search and categories; [shown] is
     * [base] further narrowed by formation and sorted.
     */
    data class ScopedPlays(
        val base: List<Play>,
        val shown: List<Play>,
        val counts: LibraryFilterCounts,
    )

    /**
     * The inventory answer is handed to `Answer.Loading.transform`, which produces the result.
     */
    private val _inventory = MutableStateFlow<Answer<PlayInventory>>(Answer.Loading)
    private val _query = MutableStateFlow("")

    /**
     * Starts from the serializer's default sort mode.
     */
    private val _sortMode = MutableStateFlow<SortMode>(SortModeSerializer.DEFAULT)

    /** Side axis: `null` = both sides; non-null narrows to the one [TeamUnit]. */
    private val _side = MutableStateFlow<TeamUnit?>(null)

    /**
     * An empty list here, together with `_otherFormationFilter` set to false, disables formation
     * filtering entirely.
     */
    private val _formationFilter = MutableStateFlow<List<Formation>>(emptyList())
    private val _otherFormationFilter = MutableStateFlow(false)
    /**
     * Read both by the "other formation" test and by `formationSortKey`.
     */
    private val _savedFormations = MutableStateFlow<Answer<List<Formation>>>(Answer.Loading)

    /** Category selection; only categories mapped to `true` are included. */
    private val _categoryFilter = MutableStateFlow<Answer<LinkedHashMap<Category, Boolean>>>(Answer.Loading)
    /**
     * A play is dropped if any of its category ids is here, whatever the included set holds.
     */
    private val _excludedCategoryIds = MutableStateFlow<Set<String>>(emptySet())

    private val _archiveFilter = MutableStateFlow<ArchiveFilter>(ArchiveFilter.ALL)
    private val _visibilityFilter = MutableStateFlow<VisibilityFilter>(VisibilityFilter.ALL)

    val archiveFilter: StateFlow<ArchiveFilter> = _archiveFilter.asStateFlow()
    val visibilityFilter: StateFlow<VisibilityFilter> = _visibilityFilter.asStateFlow()

    /**
     * With this many flows, `combine` passes the values as an array, so each value is cast back by
     * position. The order of the flows below must match indexes 0 to 10.
     */
    @Suppress("UNCHECKED_CAST")
    val sortedAndFilterPlays: Flow<Answer<ScopedPlays>> = combine<Any?, Answer<ScopedPlays>>(
        _sortMode,
        _formationFilter,
        _inventory,
        _query,
        _side,
        _archiveFilter,
        _visibilityFilter,
        _otherFormationFilter,
        _savedFormations,
        _categoryFilter,
        _excludedCategoryIds,
    ) { args ->
        val sortMode = args[0] as SortMode
        val formationFilter = args[1] as List<Formation>
        val inventoryAnswer = args[2] as Answer<PlayInventory>
        val searchQuery = args[3] as String
        val sideFilter = args[4] as TeamUnit?
        val archiveFilter = args[5] as ArchiveFilter
        val visibilityFilter = args[6] as VisibilityFilter
        val otherFormationFilter = args[7] as Boolean
        // If the formations are not loaded, this list is empty, so with "other" on, every play
        // counts as having an other formation.
        val savedFormations = (args[8] as Answer<List<Formation>>).dataOrEmpty()
        // Only a loaded map contributes. If nothing is mapped to `true`, or the map is not loaded,
        // the set is empty and the category test passes every play.
        val includedCategoryIds = (args[9] as? Answer.Success<LinkedHashMap<Category, Boolean>>)?.data
            ?.filterValues { it }
            ?.keys
            ?.mapTo(LinkedHashSet()) { it.id }
            ?: emptySet()
        val excludedCategoryIds = args[10] as Set<String>

        Answer.Loading.transform(inventoryAnswer) { inventory ->
            val bucket = inventory.bucket(archiveFilter)
            // The archive tab ignores the visibility filter.
            val byVisibility = if (archiveFilter == ArchiveFilter.ARCHIVED) {
                bucket
            } else {
                when (visibilityFilter) {
                    VisibilityFilter.ALL -> bucket
                    VisibilityFilter.VISIBLE -> bucket.filter { it.state == State.Visible }
                    // The hidden choice corresponds to `State.Admin` plays.
                    VisibilityFilter.HIDDEN -> bucket.filter { it.state == State.Admin }
                }
            }

            // For example, the query "run" matches "Power Run" regardless of case. A blank or
            // whitespace-only query matches every name.
            val matchesResidual: (Play) -> Boolean = { play ->
                (sideFilter == null || play.side == sideFilter) &&
                    (searchQuery.isBlank() || play.name.contains(searchQuery, ignoreCase = true)) &&
                    (includedCategoryIds.isEmpty() || play.categoryIds.any { it in includedCategoryIds }) &&
                    play.categoryIds.none { it in excludedCategoryIds }
            }
            val matchesFormation: (Play) -> Boolean = { play ->
                if (formationFilter.isEmpty() && !otherFormationFilter) {
                    true
                } else {
                    // Example: selected [A], "other" on, saved [A, B]. Plays in A or C pass, and
                    // plays in B fail.
                    formationFilter.any { it.id == play.formationId } ||
                        (otherFormationFilter && savedFormations.none { it.id == play.formationId })
                }
            }

            // Formation is applied after `base` so that `base` can be exposed without it.
            val base = byVisibility.filter(matchesResidual)
            val byFormation = base.filter(matchesFormation)
            // `sortedBy` is stable, so ties keep their bucket order, which puts active plays
            // before archived plays on the all tab.
            val shown = when (sortMode) {
                SortMode.NAME_ASC -> byFormation.sortedBy { it.name }
                SortMode.NAME_DESC -> byFormation.sortedByDescending { it.name }
                SortMode.CODE_ASC -> byFormation.sortedBy { it.code }
                SortMode.CODE_DESC -> byFormation.sortedByDescending { it.code }
                SortMode.CREATED_ASC -> byFormation.sortedBy { it.createdAt }
                SortMode.CREATED_DESC -> byFormation.sortedByDescending { it.createdAt }
                SortMode.UPDATED_ASC -> byFormation.sortedBy { it.updatedAt }
                SortMode.UPDATED_DESC -> byFormation.sortedByDescending { it.updatedAt }
                // Plays with an unknown formation get the key "", so they come first in ascending
                // order and last in descending order.
                SortMode.FORMATION_ASC -> byFormation.sortedBy { formationSortKey(it) }
                SortMode.FORMATION_DESC -> byFormation.sortedByDescending { formationSortKey(it) }
            }

            // Filter counts are taken over every play matching the non-tab filters.
            val archivedIds = inventory.archived.mapTo(LinkedHashSet()) { it.id }
            // Both the archive bucket and visibility are ignored here, so every play's archive
            // flag and state reach `libraryFilterCounts`.
            val facets = inventory.all
                .filter { matchesResidual(it) && matchesFormation(it) }
                .map { play ->
                    LibraryItemFacets(
                        play.id in archivedIds,
                        play.state == State.Visible,
                        play.state == State.Admin,
                    )
                }
            Answer.Loading.asSuccess(
                ScopedPlays(base, shown, libraryFilterCounts(facets, archiveFilter, visibilityFilter)),
            )
        }
    }

    /** Name of the play's saved formation, empty when it is unknown. */
    private fun formationSortKey(play: Play): String =
        _savedFormations.value.dataOrEmpty().firstOrNull { it.id == play.formationId }?.name ?: ""
}

/**
 * Anything other than `Success` gives an empty list, and so does null data through `orEmpty`.
 */
internal fun <T> Answer<List<T>>.dataOrEmpty(): List<T> =
    (this as? Answer.Success<List<T>>)?.data.orEmpty()
