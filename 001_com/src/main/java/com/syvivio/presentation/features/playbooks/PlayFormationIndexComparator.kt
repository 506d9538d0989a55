/*
 * Orders plays by the first position of their formation, or its mirror, in the view model's
 * formation list; unmatched formations get -1 and sort first.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play
import kotlin.comparisons.compareValues

class PlayFormationIndexComparator(private val model: PlaybooksViewModel) : Comparator<Play> {
    override fun compare(o1: Play, o2: Play): Int {
        val a = model.allFormations.indexOfFirst { formation -> formation.isSameOrMirrorOf(o1.formation, true) }
        val b = model.allFormations.indexOfFirst { formation -> formation.isSameOrMirrorOf(o2.formation, true) }
        return compareValues(a, b)
    }
}
