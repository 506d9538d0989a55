/*
 * Orders plays by createdAt descending, newest first, by swapping the compareValues arguments.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play

class PlayCreatedAtDescComparator: Comparator<Play> {
    override fun compare(a: Play, b: Play): Int = compareValues(b.createdAt, a.createdAt)
}
