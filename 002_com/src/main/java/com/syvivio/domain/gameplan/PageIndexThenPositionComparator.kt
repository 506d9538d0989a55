package com.syvivio.domain.gameplan

import com.syvivio.domain.Play
import com.syvivio.domain.numbering.ResolvedNumbering

/**
 * Uses [previous] first and, when it ties, orders plays by their code's `position`
 * (0 for plays without a code).
 */
class PageIndexThenPositionComparator(
    private val previous: Comparator<Play>,
    private val numbering: ResolvedNumbering,
) : Comparator<Play> {
    /**
     * Falls back to position only when previous reports a tie, so previous decides the main order.
     */
    override fun compare(a: Play, b: Play): Int {
        val byPageOrder = previous.compare(a, b)
        if (byPageOrder != 0) return byPageOrder
        val ca = numbering.codes[a.id]
        val cb = numbering.codes[b.id]
        // Missing codes count as position 0 and tie with a real position 0, so their relative
        // order depends on the sort's stability.
        return compareValues(ca?.position ?: 0, cb?.position ?: 0)
    }
}
