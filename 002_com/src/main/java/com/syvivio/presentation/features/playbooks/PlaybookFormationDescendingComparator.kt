/*
 * Sorts plays by the index of the first formation in the viewmodel's list that passes
 * isSameOrMirrorIgnoringQbDepth for the play's formation, highest index first.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play

class PlaybookFormationDescendingComparator(
    private val viewModel: PlaybooksViewModel,
) : Comparator<Play> {
    override fun compare(a: Play, b: Play): Int {
        val bIndex = viewModel.getAllFormations().indexOfFirst { it.isSameOrMirrorIgnoringQbDepth(b.formation) }
        val aIndex = viewModel.getAllFormations().indexOfFirst { it.isSameOrMirrorIgnoringQbDepth(a.formation) }
        // Swapping the operands reverses the order, so plays with no match (index -1) sort after
        // every matched play.
        return bIndex.compareTo(aIndex)
    }
}
