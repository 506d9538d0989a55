package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import java.util.Comparator

/** Sorts plays into reverse book order (last formation first), mirrored formations counting as the same. */
internal class PlaysFormationOrderDescendingComparator(private val viewModel: PlaysViewModel) :
    Comparator<Play> {
    override fun compare(a: Play, b: Play): Int {
        // Swapping a and b reverses the order, so unlisted formations (-1) sort after every listed
        // one here.
        val orderA = viewModel.getAllFormations().indexOfFirst { it.isSameOrMirrorIgnoringQbDepth(b.formation) }
        val orderB = viewModel.getAllFormations().indexOfFirst { it.isSameOrMirrorIgnoringQbDepth(a.formation) }
        return orderA.compareTo(orderB)
    }
}
