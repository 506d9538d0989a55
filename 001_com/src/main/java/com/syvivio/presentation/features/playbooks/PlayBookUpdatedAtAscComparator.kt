/*
 * Orders playbooks by updatedAt ascending, so the least recently updated comes first.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

class PlayBookUpdatedAtAscComparator: Comparator<PlayBook> {
    override fun compare(a: PlayBook, b: PlayBook): Int = compareValues(a.updatedAt, b.updatedAt)
}
