/*
 * Builds a play predicate that passes when no formation filter is active, when any selected
 * formation equals the play's formation or its mirror ignoring QB depth, or when the Other flag is
 * on and isOtherFormation accepts it against the saved formations.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Formation
import com.syvivio.domain.Play
import com.syvivio.presentation.features.libraryfilters.isOtherFormation

/** Matches a play's formation against the formation filter membership and the Other bucket flag. */
class FormationFilterPredicate(
    private val formationFilter: List<Formation>,
    private val otherFormationFilter: Boolean,
    private val savedFormations: List<Formation>,
) : (Play) -> Boolean {
    override fun invoke(play: Play): Boolean {
        // An empty list with the Other flag on still counts as active, so only other formations
        // pass.
        val noFormationFilter = formationFilter.isEmpty() && !otherFormationFilter
        return noFormationFilter ||
            formationFilter.any { it.isSameOrMirrorIgnoringQbDepth(play.formation) } ||
            (otherFormationFilter && isOtherFormation(play.formation, savedFormations))
    }
}
