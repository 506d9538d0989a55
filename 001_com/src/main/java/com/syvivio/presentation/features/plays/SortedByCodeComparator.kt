/*
 * Orders plays by code ascending, comparing a null code as "zzzzzzz", so it falls after any code
 * lower than that string.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play

class SortedByCodeComparator : Comparator<Play> {

    override fun compare(a: Play, b: Play): Int {
        return compareValues(a.code ?: "zzzzzzz", b.code ?: "zzzzzzz")
    }
}
