package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.numbering.PlayNumbering
import com.syvivio.domain.numbering.ResolvedPage
import com.syvivio.domain.wristband.WristbandNumberingIssue
import com.syvivio.domain.wristband.WristbandNumberingPlan
import com.syvivio.presentation.Strings

/**
 * Wristband-numbering state: the optional [summary], and [exportRefusal], the reason export is
 * refused, or null when it may proceed.
 */
data class WristbandNumberingStatus(
    val summary: WristbandNumberingSummary? = null,
    val exportRefusal: String? = null,
)

/**
 * Derives what the wizard should say about Play numbering from [this]: a summary of the printed
 * pages in page mode, and the first reason the PDF cannot be exported, if any.
 */
internal fun WristbandNumberingPlan.toStatus(): WristbandNumberingStatus {
    // Trimmed names keyed by page id; getValue below throws if an issue names a page id that
    // resolved.pages lacks.
    val pageNames = resolved.pages.associate { it.page.id to it.page.name.trim() }

    // One message per page that overflows, in issue order; first { } throws when the issue's page
    // is not among resolved.pages.
    val shortfalls = issues
        .filterIsInstance<WristbandNumberingIssue.PageDoesNotFit>()
        .map { shortfall ->
            val page = resolved.pages.first { it.page.id == shortfall.pageId }
            pageDoesNotFitMessage(
                pageName = pageNames.getValue(shortfall.pageId),
                plays = page.plays.size,
                fits = shortfall.fits,
            )
        }

    // Outside page mode there is no summary, but the shortfall messages still feed the warning
    // below.
    val summary = isPageMode.takeIf { it }?.let {
        // Only pages with plays count as printed, so "2 pages" excludes empty ones, which appear
        // as notices instead.
        val printed = resolved.pages.filter { page -> page.plays.isNotEmpty() }
        WristbandNumberingSummary(
            mode = resolved.mode,
            title = "Play numbering · ${resolved.mode.label()}",
            pagesLine = "${Strings.pageCount(printed.size)} from the playbook: " +
                printed.joinToString(" · ") { page ->
                    pageNames.getValue(page.page.id) + " " + page.plays.size.toString()
                },
            warnings = shortfalls,
            notices = issues.filterIsInstance<WristbandNumberingIssue.EmptyPageSkipped>().map { skipped ->
                "${pageNames.getValue(skipped.pageId)} is empty and won't be printed."
            },
        )
    }

    // Only the first manual-capacity issue is reported; later ones are ignored.
    val manualShortfall = issues.filterIsInstance<WristbandNumberingIssue.ManualPagesTooSmall>().firstOrNull()
    // Warning precedence: export refusal, then the first page shortfall, then the wristband not
    // fitting, then manual pages too small; null when none apply.
    return WristbandNumberingStatus(
        summary = summary,
        exportRefusal = resolved.exportRefusalReason()
            ?: shortfalls.firstOrNull()
            ?: issues.takeIf { present -> present.any { it is WristbandNumberingIssue.WristbandDoesNotFit } }
                ?.let { wristbandDoesNotFitMessage() }
            ?: manualShortfall?.let { manualPagesTooSmallMessage(it.capacity, it.plays) },
    )
}

/** Why one page cannot hold its plays, and what to do about it. */
internal fun pageDoesNotFitMessage(pageName: String, plays: Int, fits: Int): String {
    // With fits 0 this reads "has 12 plays but none fit" rather than "only 0 fit".
    val capacity = if (fits == 0) "none fit" else "only $fits fit"
    return "$pageName has $plays plays but $capacity at the minimum play width. " +
        "Lower the minimum width, move plays to another page, or pick Automatic."
}

/** No play fits on the wristband at the minimum play width. */
internal fun wristbandDoesNotFitMessage(): String =
    "No play fits on the wristband at the minimum play width. Lower the minimum width."

/** Manual layout was chosen but its pages cannot carry the playbook's plays. */
internal fun manualPagesTooSmallMessage(capacity: Int, plays: Int): String =
    "The manual pages hold $capacity of $plays plays. Add plays or pages, or pick Automatic."

/**
 * Exhaustive when, so a new mode will not compile until it gets a label.
 */
private fun PlayNumbering.Mode.label(): String = when (this) {
    PlayNumbering.Mode.SEQUENTIAL -> "Sequential"
    PlayNumbering.Mode.BY_PAGE -> "By page"
    PlayNumbering.Mode.HUNDREDS -> "Hundreds"
}
