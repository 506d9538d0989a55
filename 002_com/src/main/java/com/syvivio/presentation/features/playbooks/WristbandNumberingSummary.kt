package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.numbering.PlayNumbering

/**
 * Shown only in page mode; warnings and notices are empty when nothing overflows or is skipped.
 */
data class WristbandNumberingSummary(
    val mode: PlayNumbering.Mode,
    /** "Play numbering · By page". */
    val title: String,
    /** "2 pages from the playbook: Quick Game 12 · End Game 10". */
    val pagesLine: String,
    /** One message per page whose plays don't fit at the minimum play width. */
    val warnings: List<String>,
    /** Pages that are empty and won't be printed. */
    val notices: List<String>,
)
