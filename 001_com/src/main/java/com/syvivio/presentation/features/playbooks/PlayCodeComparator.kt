package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play
import kotlin.comparisons.compareValues

class PlayCodeComparator : Comparator<Play> {
    override fun compare(a: Play, b: Play): Int {
        // Plays without a code sort after the ones that have one
        val sa = a.code ?: "zzzzzzz"
        val sb = b.code ?: "zzzzzzz"
        return compareValues(sa, sb)
    }
}
