/*
 * Orders plays by updatedAt descending, so the most recently updated play comes first.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play

class PlayUpdatedAtDescComparator: Comparator<Play> {
    override fun compare(a: Play, b: Play): Int = compareValues(b.updatedAt, a.updatedAt)
}
