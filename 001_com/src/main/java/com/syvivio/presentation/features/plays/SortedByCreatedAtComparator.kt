/*
 * Orders plays by createdAt ascending; compareValues ranks a null value before any non-null one.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play

class SortedByCreatedAtComparator : Comparator<Play> {

    override fun compare(a: Play, b: Play): Int = compareValues(a.createdAt, b.createdAt)
}
