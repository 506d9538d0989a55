/*
 * Orders plays by creation time ascending; null values, if any, sort first.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play
import kotlin.comparisons.compareValues

class PlayCreatedAtComparator : Comparator<Play> {
    override fun compare(a: Play, b: Play): Int {
        return compareValues(a.createdAt, b.createdAt)
    }
}
