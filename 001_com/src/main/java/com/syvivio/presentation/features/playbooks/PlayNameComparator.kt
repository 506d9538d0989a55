/*
 * Orders plays by name in natural order, where null names, if allowed, come first.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play
import kotlin.comparisons.compareValues

class PlayNameComparator : Comparator<Play> {
    override fun compare(o1: Play, o2: Play): Int {
        return compareValues(o1.name, o2.name)
    }
}
