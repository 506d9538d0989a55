/*
 * Orders playbooks by updatedAt descending, so the most recently updated comes first.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

class PlayBookUpdatedAtDescComparator: Comparator<PlayBook> {
    override fun compare(a: PlayBook, b: PlayBook): Int = compareValues(b.updatedAt, a.updatedAt)
}
