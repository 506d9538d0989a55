/*
 * Decides for each play whether it passes the formation controls. When formations are chosen, one
 * match is enough, and the other-formation check widens the result rather than narrowing it.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.presentation.features.libraryfilters.isOtherFormation

/** Formation filter: selected formations (or their mirrors), plus the "other formation" option. */
internal class MatchesFormationFilter(
    private val formationFilter: List<Formation>,
    private val otherFormationFilter: Boolean,
    private val savedFormations: List<Formation>
) : (Play) -> Boolean {
    override fun invoke(play: Play): Boolean {
        // With no formations chosen and the flag off, there is nothing to filter by, so every play
        // passes.
        return if (formationFilter.isEmpty() && !otherFormationFilter) {
            true
        } else {
            formationFilter.any { filter -> filter.isSameOrMirrorOf(play.formation, true) } ||
                (otherFormationFilter && isOtherFormation(play.formation, savedFormations))
        }
    }
}
