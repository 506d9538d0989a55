package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.TeamUnit

/** Side filter plus case-insensitive search on name and code; a blank query matches everything. */
internal class MatchesResidualFilter(private val sideFilter: TeamUnit?, private val searchQuery: String) : (Play) -> Boolean {
    override fun invoke(play: Play): Boolean {
        // A null side means no side restriction.
        val sideMatches = sideFilter == null || play.teamUnit == sideFilter
        // A null code never matches, so plays without a code are found only by name.
        val searchMatches = searchQuery.isBlank() || play.name.contains(searchQuery, ignoreCase = true) ||
                play.code?.contains(searchQuery, ignoreCase = true) == true
        return sideMatches && searchMatches
    }
}
