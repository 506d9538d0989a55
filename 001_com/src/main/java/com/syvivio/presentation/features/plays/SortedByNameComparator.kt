/*
 * Orders plays by name ascending; compareValues ranks a null name before any non-null one.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play

class SortedByNameComparator : Comparator<Play> {

    override fun compare(a: Play, b: Play): Int = compareValues(a.name, b.name)
}
