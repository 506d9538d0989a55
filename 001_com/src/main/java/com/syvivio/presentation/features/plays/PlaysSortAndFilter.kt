/*
 * Filters a list of plays by side, formation and search text, then sorts what remains by the
 * chosen mode. A play is kept only if it passes all three filters, and a null side, an empty
 * formation list or a blank query lets every play through. Formation sorting ranks each play by
 * the position of its formation in the model's allFormations list.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.domain.SortMode
import com.syvivio.domain.TeamUnit

internal class PlaysSortAndFilter(
    private val sortMode: SortMode,
    private val sideFilter: TeamUnit?,
    private val formationFilter: List<Formation>,
    private val searchQuery: String,
    private val model: PlaysViewModel
) : (List<Play>) -> List<Play> {
    override fun invoke(plays: List<Play>): List<Play> {
        val filtered = plays.filter { play ->
            val sideMatches = sideFilter == null || play.teamUnit == sideFilter
            // A play passes when any selected formation returns true from isSameOrMirrorOf against
            // the play's formation.
            val formationMatches = formationFilter.isEmpty() || formationFilter.any { selectedFormation ->
                selectedFormation.isSameOrMirrorOf(play.formation, true)
            }
            // Otherwise the query must appear, ignoring case, in the name or a non-null code. For
            // example, the query "run" keeps a play named "Power Run".
            val searchMatches = searchQuery.isBlank() || play.name.contains(searchQuery, ignoreCase = true) ||
                (play.code?.contains(searchQuery, ignoreCase = true) == true)

            sideMatches && formationMatches && searchMatches
        }
        return when (sortMode) {
            SortMode.NAME_ASC -> filtered.sortedBy { it.name }
            SortMode.NAME_DESC -> filtered.sortedByDescending { it.name }
            // sortedBy places plays with a null code first, and the descending sort places them
            // last.
            SortMode.CODE_ASC -> filtered.sortedBy { it.code }
            SortMode.CODE_DESC -> filtered.sortedByDescending { it.code }
            SortMode.CREATED_ASC -> filtered.sortedBy { it.createdAt }
            SortMode.CREATED_DESC -> filtered.sortedByDescending { it.createdAt }
            SortMode.UPDATED_ASC -> filtered.sortedBy { it.updatedAt }
            SortMode.UPDATED_DESC -> filtered.sortedByDescending { it.updatedAt }
            SortMode.FORMATION_ASC -> {
                // indexOfFirst returns -1 when no formation matches, so such plays sort before all
                // matched plays here and after them in the descending case.
                filtered.sortedBy { play ->
                    model.allFormations.indexOfFirst { it.isSameOrMirrorOf(play.formation, true) }
                }
            }
            SortMode.FORMATION_DESC -> {
                filtered.sortedByDescending { play ->
                    model.allFormations.indexOfFirst { it.isSameOrMirrorOf(play.formation, true) }
                }
            }
        }
    }
}
