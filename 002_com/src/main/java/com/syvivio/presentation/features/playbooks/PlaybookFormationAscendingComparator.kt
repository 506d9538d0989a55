/*
 * Sorts plays by the index of the first formation in the viewmodel's list that passes
 * isSameOrMirrorIgnoringQbDepth for the play's formation, lowest index first.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play

class PlaybookFormationAscendingComparator(
    private val viewModel: PlaybooksViewModel,
) : Comparator<Play> {
    override fun compare(a: Play, b: Play): Int {
        // indexOfFirst returns -1 when nothing matches, so such plays sort before every matched
        // play.
        val aIndex = viewModel.getAllFormations().indexOfFirst { it.isSameOrMirrorIgnoringQbDepth(a.formation) }
        val bIndex = viewModel.getAllFormations().indexOfFirst { it.isSameOrMirrorIgnoringQbDepth(b.formation) }
        return aIndex.compareTo(bIndex)
    }
}
