package com.syvivio.domain.gameplan

import com.syvivio.domain.Play
import com.syvivio.domain.numbering.ResolvedNumbering

/** Orders plays by page index; plays without a code or page index count as page -1. */
class PageIndexComparator(private val numbering: ResolvedNumbering) : Comparator<Play> {
    /**
     * Plays with no code or no page index sort as page -1, so they come before page 0;
     * compareValues gives them equal rank with each other.
     */
    override fun compare(a: Play, b: Play): Int =
        compareValues(numbering.codes[a.id]?.pageIndex ?: -1, numbering.codes[b.id]?.pageIndex ?: -1)
}
