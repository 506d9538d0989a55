/*
 * Orders playbooks by name ascending, using compareValues, which ranks a null name first.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

class PlayBookNameAscComparator: Comparator<PlayBook> {
    override fun compare(a: PlayBook, b: PlayBook): Int = compareValues(a.name, b.name)
}
