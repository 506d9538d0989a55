package com.syvivio.presentation.features.playbooks.numbering

import com.syvivio.domain.numbering.NumberingEdit
import com.syvivio.domain.numbering.NumberingPage

/**
 * Live feedback for a library drag over a page grid: what the drop WILL do. [position] is the
 * value number it will receive.
 */
data class PageDropFeedback(
    val page: NumberingPage,
    /** The value number the play will receive; null when unknown. */
    val position: Int?,
    val append: Boolean,
    val insertAfter: Boolean,
    /** Why the drop cannot be applied; null means it can. */
    val refusal: NumberingEdit.Reason?,
) {
    /** A single line describing the drop: "→ Bench · position 4", or why it cannot. */
    val label: String
        get() = buildString {
            append("→ ${page.name} · ")
            // The append flag takes precedence, so a known position is never shown for an append
            // drop.
            if (append) append("end") else append("position ${position ?: "?"}")
            // A full page reads as the single word "full" rather than the general reason message,
            // keeping the label short, e.g. "→ Bench · end · full".
            refusal?.let { append(" · ${if (it == NumberingEdit.Reason.PAGE_FULL) "full" else it.message()}") }
        }
}
