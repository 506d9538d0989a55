/*
 * Orders playbooks by createdAt, oldest first; compareValues puts a null value first.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

class PlayBookCreatedAtAscComparator: Comparator<PlayBook> {
    override fun compare(a: PlayBook, b: PlayBook): Int = compareValues(a.createdAt, b.createdAt)
}
