/*
 * Orders plays by name descending by swapping the arguments to compareValues, so null names come
 * last.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play

class SortedByNameDescendingComparator : Comparator<Play> {

    override fun compare(a: Play, b: Play): Int = compareValues(b.name, a.name)
}
