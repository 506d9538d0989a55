/*
 * Turns one play inventory into the on-screen list plus the filter counts, using the same side,
 * search and formation predicates for both. The list comes from a single archive bucket, narrowed
 * by visibility. The counted items span the whole inventory, each carrying archived, visible and
 * hidden flags, so buckets other than the one viewed can be counted too.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Formation
import com.syvivio.domain.SortMode
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.features.libraryfilters.ArchiveFilter
import com.syvivio.presentation.features.libraryfilters.LibraryItemFacets
import com.syvivio.presentation.features.libraryfilters.VisibilityFilter
import com.syvivio.presentation.features.libraryfilters.libraryFilterCounts

/**
 * Builds the scoped plays for the current controls. Under `ARCHIVED` the archived bucket is
 * used as is and the visibility filter is ignored; otherwise the bucket is narrowed by the
 * visibility filter.
 *
 * Side + search trim the bound first, then the formation filter, and the result is sorted.
 * Counts are derived from the full inventory filtered by side + search + formation.
 */
internal class SortedAndFilterPlays(
    private val archiveFilter: ArchiveFilter,
    private val visibilityFilter: VisibilityFilter,
    private val sortMode: SortMode,
    private val sideFilter: TeamUnit?,
    private val searchQuery: String,
    private val formationFilter: List<Formation>,
    private val otherFormationFilter: Boolean,
    private val savedFormations: List<Formation>,
    private val viewModel: PlaysViewModel
) : (PlaysViewModel.PlayInventory) -> Answer<PlaysViewModel.ScopedPlays> {
    override fun invoke(inventory: PlaysViewModel.PlayInventory): Answer<PlaysViewModel.ScopedPlays> {
        val bucket = inventory.bucket(archiveFilter)
        val archivedBound = if (archiveFilter == ArchiveFilter.ARCHIVED) {
            bucket
        } else {
            bucket.filter {
                // Visible maps to State.Visible and Hidden maps to State.Admin. A play in any
                // other state passes only under ALL.
                when (visibilityFilter) {
                    VisibilityFilter.ALL -> true
                    VisibilityFilter.VISIBLE -> it.state == State.Visible
                    VisibilityFilter.HIDDEN -> it.state == State.Admin
                }
            }
        }
        val matchesResidual = MatchesResidualFilter(sideFilter, searchQuery)
        val matchesFormation = MatchesFormationFilter(formationFilter, otherFormationFilter, savedFormations)
        // base keeps the side and search matches but not the formation cut. It is returned as
        // archivedBound, so that field is never narrowed by formations.
        val base = archivedBound.filter(matchesResidual)
        val trimmed = base.filter(matchesFormation)
        // This when is an expression with no else branch, so it must cover every SortMode. A new
        // mode will not compile until it gets a comparator here.
        val visible = when (sortMode) {
            SortMode.NAME_ASC -> trimmed.sortedWith(NameAscComparator())
            SortMode.NAME_DESC -> trimmed.sortedWith(NameDescComparator())
            SortMode.CODE_ASC -> trimmed.sortedWith(CodeAscComparator())
            SortMode.CODE_DESC -> trimmed.sortedWith(CodeDescComparator())
            SortMode.CREATED_ASC -> trimmed.sortedWith(CreatedAscComparator())
            SortMode.CREATED_DESC -> trimmed.sortedWith(CreatedDescComparator())
            SortMode.UPDATED_ASC -> trimmed.sortedWith(UpdatedAscComparator())
            SortMode.UPDATED_DESC -> trimmed.sortedWith(UpdatedDescComparator())
            SortMode.FORMATION_ASC -> trimmed.sortedWith(FormationAscComparator(viewModel))
            SortMode.FORMATION_DESC -> trimmed.sortedWith(FormationDescComparator(viewModel))
        }
        // Archived status for the counts comes from id membership in the archived list. A hash set
        // makes each check a lookup, so 200 plays cost 200 lookups rather than 200 scans of that
        // list.
        val archivedIds = inventory.archived.mapTo(mutableSetOf()) { it.id }
        // The counts start from inventory.all and apply the same side, search and formation
        // predicates. They ignore both the bucket and the visibility choice, which are instead
        // passed to libraryFilterCounts separately.
        val countedItems = inventory.all
            .filter { play -> matchesResidual(play) && matchesFormation(play) }
            .map { play ->
                LibraryItemFacets(
                    isArchived = play.id in archivedIds,
                    isVisible = play.state == State.Visible,
                    isHidden = play.state == State.Admin
                )
            }
        val counts = libraryFilterCounts(countedItems, archiveFilter, visibilityFilter)
        return Answer.Loading.asSuccess(
            PlaysViewModel.ScopedPlays(archivedBound = base, visiblePlays = visible, counts = counts)
        )
    }
}
