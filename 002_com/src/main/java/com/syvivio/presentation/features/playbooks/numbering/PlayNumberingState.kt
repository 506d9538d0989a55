package com.syvivio.presentation.features.playbooks.numbering

import com.syvivio.domain.PlayBook
import com.syvivio.domain.numbering.NumberingEdit
import com.syvivio.domain.numbering.PlayCodeFormat
import com.syvivio.domain.numbering.PlayCodes
import com.syvivio.domain.numbering.PlayNumbering
import com.syvivio.domain.numbering.ResolvedNumbering
import com.syvivio.domain.numbering.renamePage

/**
 * Everything the numbering sheet edits, together with the save gate.
 */
data class PlayNumberingState(
    val original: PlayBook,
    val draft: PlayBook = original,
    val focusPageId: String? = null,
    val pendingDeletePageId: String? = null,
    /** Buffered page names, keyed by page id, not yet written into [draft]. */
    val names: Map<String, String> = emptyMap(),
    val message: String? = null,
    val saving: Boolean = false,
) {
    /** [draft] with the buffered names written through, trimmed - what validation
     *  and resolving both reason about. */
    val withBufferedNames: PlayBook
        get() {
            // Only page names are overridden, and every name is trimmed, including pages with no
            // buffered entry. A book without numbering passes through unchanged.
            return draft.copy(
                numbering = draft.numbering?.let { numbering ->
                    numbering.copy(
                        pages = numbering.pages.map { page ->
                            page.copy(name = (names[page.id] ?: page.name).trim())
                        },
                    )
                },
            )
        }

    /** The reason each page's buffered name would be refused, keyed by page id. */
    val nameErrors: Map<String, String>
        get() {
            // Validate against the buffered book so that duplicate checks see the other pages'
            // pending names, not the saved ones.
            val playBook = withBufferedNames
            val pages = playBook.numbering?.pages.orEmpty()
            // Each page is checked with its own current name, so only refused renames produce an
            // entry. Pages whose rename succeeds are dropped.
            return pages.mapNotNull { page ->
                (playBook.renamePage(page.id, page.name) as? NumberingEdit.Refused)
                    ?.let { page.id to it.reason.message() }
            }.toMap()
        }

    /** The draft's numbering mode, sequential when the book has no numbering. */
    val mode: PlayNumbering.Mode
        get() = draft.numbering?.mode ?: PlayNumbering.Mode.SEQUENTIAL

    /** What the book resolves to with the buffered names applied. */
    val resolved: ResolvedNumbering get() = PlayCodes.resolve(withBufferedNames)

    /** Saving is allowed when not already saving, with no name errors and no
     *  resolution problems. */
    val canSave: Boolean get() = !saving && nameErrors.isEmpty() && resolved.problems.isEmpty()
}

/**
 * The limits in these texts are written out here. They must be changed together with the rules
 * that raise these reasons.
 */
internal fun NumberingEdit.Reason.message(): String = when (this) {
    NumberingEdit.Reason.EMPTY_NAME -> "Name can't be empty"
    NumberingEdit.Reason.NAME_TOO_LONG -> "Use up to 20 characters"
    NumberingEdit.Reason.DUPLICATE_NAME -> "Another page already uses this name"
    NumberingEdit.Reason.PAGE_FULL -> "A page can hold up to 99 plays"
    NumberingEdit.Reason.TOO_MANY_PAGES -> "A playbook can hold up to 9 pages"
    NumberingEdit.Reason.LAST_PAGE -> "The only page can't be deleted"
    NumberingEdit.Reason.UNKNOWN_PAGE -> "This page no longer exists"
    NumberingEdit.Reason.INVALID_DESTINATION -> "Choose another page"
    NumberingEdit.Reason.INVALID_POSITION -> "This position no longer exists"
}

/** Code range of a page's plays: the last code in full in hundreds mode, otherwise
 *  only its position. Empty for an unknown page. */
fun pageRange(playBook: PlayBook, pageId: String): String {
    val resolved = PlayCodes.resolve(playBook)
    // An unknown page yields an empty string, which is different from the "No plays" text for a
    // known empty page.
    val page = resolved.pages.firstOrNull { it.page.id == pageId } ?: return ""
    val first = page.plays.firstOrNull()?.let { resolved.codes[it.id] } ?: return "No plays"
    // The last play must have a code, or getValue throws. The first play's lookup, by contrast,
    // falls back to "No plays".
    val last = resolved.codes.getValue(page.plays.last().id)
    // For example, in hundreds mode a range reads like "first–last" with both codes in full.
    // Otherwise the end is only a position number, such as "…–7".
    val endLabel = if (resolved.mode == PlayNumbering.Mode.HUNDREDS) {
        last.format(PlayCodeFormat.FULL)
    } else {
        last.position.toString()
    }
    return "${first.format(PlayCodeFormat.FULL)}–$endLabel"
}
