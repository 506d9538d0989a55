/*
 * Holds one configured page, its position in the pages list, and the plays assigned to it.
 */
package com.syvivio.domain.numbering

import com.syvivio.domain.Play

/**
 * A play listed on several pages appears only in the first page's plays; plays on no page are
 * added to the last page.
 */
data class ResolvedPage(
    val page: NumberingPage,
    val index: Int,
    val plays: List<Play>,
)
