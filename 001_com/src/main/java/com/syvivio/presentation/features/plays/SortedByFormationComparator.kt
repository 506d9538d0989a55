/*
 * Orders plays by the index of the first formation in the view model's full list for which
 * isSameOrMirrorOf holds.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play

class SortedByFormationComparator(
    private val viewModel: PlaysViewModel
) : Comparator<Play> {

    override fun compare(a: Play, b: Play): Int {
        val aIndex = viewModel.allFormations.indexOfFirst {
            it.isSameOrMirrorOf(a.formation, true)
        }
        val bIndex = viewModel.allFormations.indexOfFirst {
            it.isSameOrMirrorOf(b.formation, true)
        }
        // A play with no matching formation gets index -1, so it sorts before every matched play;
        // each comparison rescans the list.
        return compareValues(aIndex, bIndex)
    }
}
