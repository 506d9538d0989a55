/*
 * Orders plays largest createdAt first by swapping the arguments to compareValues, so null values
 * come last.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play

class SortedByCreatedAtDescendingComparator : Comparator<Play> {

    override fun compare(a: Play, b: Play): Int = compareValues(b.createdAt, a.createdAt)
}
