/*
 * Orders playbooks by name descending by passing b before a to compareValues.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

class PlayBookNameDescComparator: Comparator<PlayBook> {
    override fun compare(a: PlayBook, b: PlayBook): Int = compareValues(b.name, a.name)
}
