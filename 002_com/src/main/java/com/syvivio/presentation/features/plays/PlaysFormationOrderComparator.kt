package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import java.util.Comparator

/** Sorts plays into the book order of their formation, mirrored formations counting as the same. */
internal class PlaysFormationOrderComparator(private val viewModel: PlaysViewModel) : Comparator<Play> {
    override fun compare(a: Play, b: Play): Int {
        // A formation not in allFormations gets -1 and sorts before every listed one; ties keep
        // their relative order only under a stable sort.
        val orderA = viewModel.getAllFormations().indexOfFirst { it.isSameOrMirrorIgnoringQbDepth(a.formation) }
        val orderB = viewModel.getAllFormations().indexOfFirst { it.isSameOrMirrorIgnoringQbDepth(b.formation) }
        return orderA.compareTo(orderB)
    }
}
