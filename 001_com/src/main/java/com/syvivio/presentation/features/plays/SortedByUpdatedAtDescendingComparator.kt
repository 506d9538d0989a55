/*
 * Orders plays largest updatedAt first by swapping the arguments to compareValues, so null values
 * come last.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play

class SortedByUpdatedAtDescendingComparator : Comparator<Play> {

    override fun compare(a: Play, b: Play): Int = compareValues(b.updatedAt, a.updatedAt)
}
