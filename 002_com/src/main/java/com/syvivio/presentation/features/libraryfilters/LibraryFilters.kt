/*
 * Pure helpers for the library filter panel: one narrows the formation options to a side, one
 * tests a formation against a list, and one counts the archive and visibility options. None of
 * them keep state.
 */
package com.syvivio.presentation.features.libraryfilters

import com.syvivio.domain.Formation
import com.syvivio.domain.TeamUnit

/** The formations offered as formation filters: those of [sideFilter], or all when it is null. */
fun buildFormationOptions(formations: List<Formation>, sideFilter: TeamUnit?): List<Formation> =
    formations.filter { sideFilter == null || it.teamUnit == sideFilter }

/** True when [formation] matches none of [formations], mirrors and QB depth included. */
fun isOtherFormation(formation: Formation, formations: List<Formation>): Boolean =
    formations.none { it.isSameOrMirrorIgnoringQbDepth(formation) }

/**
 * Counts for each option of the archive and visibility filters. Each filter's counts are taken over
 * the items the other filter lets through.
 */
fun libraryFilterCounts(
    items: List<LibraryItemFacets>,
    archive: ArchiveFilter,
    visibility: VisibilityFilter,
): LibraryFilterCounts {
    // These are the items that pass the current visibility choice, and the archive counts are
    // taken over them.
    val byVisibility = items.filter {
        when (visibility) {
            VisibilityFilter.VISIBLE -> it.isVisible
            VisibilityFilter.ALL -> true
            VisibilityFilter.HIDDEN -> it.isHidden
        }
    }
    // These are the items that pass the current archive choice, and the visibility counts come
    // from them.
    val byArchive = items.filter {
        when (archive) {
            ArchiveFilter.ACTIVE -> !it.isArchived
            ArchiveFilter.ALL -> true
            ArchiveFilter.ARCHIVED -> it.isArchived
        }
    }
    // Example: A is active and visible, B is archived and visible, C is active and hidden. With
    // visibility VISIBLE, byVisibility holds A and B, so activeOnly is 1, anyArchive is 2 and
    // archivedOnly is 1.
    return LibraryFilterCounts(
        activeOnly = byVisibility.count { !it.isArchived },
        anyArchive = byVisibility.size,
        archivedOnly = byVisibility.count { it.isArchived },
        visibleOnly = byArchive.count { it.isVisible },
        anyVisibility = byArchive.size,
        hiddenOnly = byArchive.count { it.isHidden },
    )
}
