/*
 * Orders playbooks by name ascending, with compareValues ranking a null name first.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

class PlayBookNameAscComparator2: Comparator<PlayBook> {
    override fun compare(a: PlayBook, b: PlayBook): Int = compareValues(a.name, b.name)
}
