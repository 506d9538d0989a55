/*
 * Orders playbooks by createdAt, newest first, by swapping the arguments to compareValues.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook

class PlayBookCreatedAtDescComparator: Comparator<PlayBook> {
    override fun compare(a: PlayBook, b: PlayBook): Int = compareValues(b.createdAt, a.createdAt)
}
