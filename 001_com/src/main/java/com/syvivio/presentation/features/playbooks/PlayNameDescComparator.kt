/*
 * Orders plays by name descending by passing b before a to compareValues.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play

class PlayNameDescComparator: Comparator<Play> {
    override fun compare(a: Play, b: Play): Int = compareValues(b.name, a.name)
}
