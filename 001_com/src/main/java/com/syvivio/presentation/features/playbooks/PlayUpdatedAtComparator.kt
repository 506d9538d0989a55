/*
 * Orders plays by last update time ascending; null values, if any, sort first.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play
import kotlin.comparisons.compareValues

class PlayUpdatedAtComparator : Comparator<Play> {
    override fun compare(o1: Play, o2: Play): Int {
        return compareValues(o1.updatedAt, o2.updatedAt)
    }
}
