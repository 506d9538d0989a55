/*
 * Builds a play predicate that passes only when the side, text search and category checks all
 * pass; the side and search checks each pass on their own when their filter is null or blank.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.features.libraryfilters.matchesCategoryFilter

/** Bundles the side, search and category predicates applied to a play. */
class ResidualFilterPredicate(
    private val sideFilter: TeamUnit?,
    private val searchQuery: String,
    private val includedCategoryIds: Set<String>,
    private val excludedCategoryIds: Set<String>,
) : (Play) -> Boolean {
    override fun invoke(play: Play): Boolean {
        // A null side filter admits every team unit.
        val matchesSide = sideFilter == null || play.teamUnit == sideFilter
        // A query of only whitespace counts as no search, and a play with a null code can still
        // match by name.
        val matchesSearch = if (searchQuery.isBlank()) true else play.name.contains(searchQuery, ignoreCase = true) ||
            play.code?.contains(searchQuery, ignoreCase = true) == true
        val matchesCategories = matchesCategoryFilter(
            play.categories.map { it.id },
            includedCategoryIds,
            excludedCategoryIds,
        )
        return matchesSide && matchesSearch && matchesCategories
    }
}
