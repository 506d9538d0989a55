/*
 * Orders plays by code descending, comparing a null code as "zzzzzzz", so it comes before any code
 * lower than that string.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play

class SortedByCodeDescendingComparator : Comparator<Play> {

    override fun compare(a: Play, b: Play): Int {
        return compareValues(b.code ?: "zzzzzzz", a.code ?: "zzzzzzz")
    }
}
