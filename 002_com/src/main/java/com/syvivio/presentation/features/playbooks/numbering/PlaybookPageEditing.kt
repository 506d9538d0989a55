package com.syvivio.presentation.features.playbooks.numbering

import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.numbering.NumberingEdit
import com.syvivio.domain.numbering.PlayCodes
import com.syvivio.domain.numbering.addPlaysToPage
import com.syvivio.domain.numbering.movePlays
import com.syvivio.domain.numbering.reorderWithinPage

/** Most pages that still get one Add plays button each; past this the buttons collapse into a menu. */
const val LIBRARY_PAGE_BUTTONS_MAX = 3

/**
 * Resolve a drop to a core edit, the one decision both library and page-to-page drags share.
 *
 *  - Same-page drop (a card dropped back onto its own page, or anywhere in it): reorder to the
 *    target slot, or to the last slot when the drop lands in its empty area.
 *  - Cross-page drop: move the play onto the target page at that slot. Landing without a target
 *    card appends.
 */
fun dropPlayOnPage(book: PlayBook, playId: String, target: PageDropTarget): NumberingEdit {
    val resolved = PlayCodes.resolve(book)
    // A play found on no page cannot be dragged, so it is refused as a bad position rather than an
    // unknown page.
    val source = resolved.pages.firstOrNull { page -> page.plays.any { it.id == playId } }
        ?: return NumberingEdit.Refused(NumberingEdit.Reason.INVALID_POSITION)
    val destination = resolved.pages.firstOrNull { it.page.id == target.pageId }
        ?: return NumberingEdit.Refused(NumberingEdit.Reason.UNKNOWN_PAGE)
    val slot = if (target.playId != null) {
        val dest = destination.plays.indexOfFirst { it.id == target.playId }
        // A named target card that is not on the destination page is refused instead of falling
        // back to append.
        if (dest < 0) return NumberingEdit.Refused(NumberingEdit.Reason.INVALID_POSITION)
        dest
    } else {
        destination.plays.size
    }
    return if (source.page.id == destination.page.id) {
        // The source index is looked up again here because the source page is the destination, and
        // slot indexes that same list. Appending gives slot equal to the page size, one past the
        // last index.
        book.reorderWithinPage(source.page.id, source.plays.indexOfFirst { it.id == playId }, slot)
    } else {
        book.movePlays(listOf(playId), target.pageId, slot)
    }
}

/** Reads [dropPlayOnPage]'s would-be outcome without applying it: the targeted page, the numeral
 *  the play would hold, whether the drop appends, whether it lands after the target card, and the
 *  refusal reason if any. Returns null when the target page does not exist. */
fun pageDropFeedback(book: PlayBook, playId: String, target: PageDropTarget): PageDropFeedback? {
    val resolved = PlayCodes.resolve(book)
    val destination = resolved.pages.firstOrNull { it.page.id == target.pageId } ?: return null
    // This is -1 when target.playId is null or names a card off this page, which makes the refused
    // fallback below give no numeral.
    val resolvedTarget = destination.plays.indexOfFirst { it.id == target.playId }
    // This is only non-negative for a same-page drag, so landsAfter can only be true through it
    // when source and target share a page.
    val sourceIndex = destination.plays.indexOfFirst { it.id == playId }
    val edit = dropPlayOnPage(book, playId, target)
    val toPosition = when (edit) {
        is NumberingEdit.Applied -> PlayCodes.resolve(edit.playBook).codes[playId]?.position
        is NumberingEdit.Refused -> resolvedTarget.takeIf { it >= 0 }?.plus(1)
    }
    val append = target.playId == null
    // Appending, or moving a play forward on its own page, puts it after the target card.
    val landsAfter = target.playId == null || (sourceIndex >= 0 && sourceIndex < resolvedTarget)
    return PageDropFeedback(
        destination.page,
        toPosition,
        append,
        landsAfter,
        (edit as? NumberingEdit.Refused)?.reason,
    )
}

/**
 * A drop carrying a play that may not be on this book yet. A play already on the book is handled
 * as a same-book drag by [dropPlayOnPage]; otherwise it is added to the target page and, when the
 * drop named a card, moved to that card's slot. Landing without a target card appends.
 */
fun dropNewPlayOnPage(book: PlayBook, play: Play, target: PageDropTarget): NumberingEdit {
    // A play already on the book is a same-book drag.
    if (book.plays.any { it.id == play.id }) return dropPlayOnPage(book, play.id, target)
    val resolved = PlayCodes.resolve(book)
    val destination = resolved.pages.firstOrNull { it.page.id == target.pageId }
        ?: return NumberingEdit.Refused(NumberingEdit.Reason.UNKNOWN_PAGE)
    val slot = target.playId?.let { id ->
        destination.plays.indexOfFirst { it.id == id }.takeIf { it >= 0 }
            ?: return NumberingEdit.Refused(NumberingEdit.Reason.INVALID_POSITION)
    }
    val added = book.addPlaysToPage(listOf(play), target.pageId)
    // The add appends; when the drop named a card, move the new play from the end to that slot.
    return if (slot == null || added !is NumberingEdit.Applied) {
        added
    } else {
        // The add appended at the old page length, so destination.plays.size (measured before the
        // add) is the new play's index. Example: a page of 4 puts it at index 4, then it moves to
        // slot.
        added.playBook.reorderWithinPage(target.pageId, destination.plays.size, slot)
    }
}

/** [dropNewPlayOnPage]'s would-be outcome read without applying it, shaped like the same-book
 *  feedback. A play already on the book reports exactly as the same-book drag does. */
fun libraryDropFeedback(book: PlayBook, play: Play, target: PageDropTarget): PageDropFeedback? {
    // This check comes first so a known play reports a move, never an add that would duplicate it.
    if (book.plays.any { it.id == play.id }) return pageDropFeedback(book, play.id, target)
    val resolved = PlayCodes.resolve(book)
    val destination = resolved.pages.firstOrNull { it.page.id == target.pageId } ?: return null
    // As in pageDropFeedback, a null or unknown target.playId gives -1 and so no fallback numeral.
    val anchor = destination.plays.indexOfFirst { it.id == target.playId }
    val edit = dropNewPlayOnPage(book, play, target)
    val position = when (edit) {
        is NumberingEdit.Applied -> PlayCodes.resolve(edit.playBook).codes[play.id]?.position
        is NumberingEdit.Refused -> anchor.takeIf { it >= 0 }?.plus(1)
    }
    return PageDropFeedback(
        destination.page,
        position,
        target.playId == null,
        // A new play has no source slot, so it lands after the target only when appending.
        target.playId == null,
        (edit as? NumberingEdit.Refused)?.reason,
    )
}

fun libraryAddStyle(pageCount: Int): LibraryAddStyle =
    when {
        // With no pages, a single button stays. It does not fall into PER_PAGE, which would render
        // no buttons at all.
        pageCount == 0 -> LibraryAddStyle.SINGLE
        pageCount <= LIBRARY_PAGE_BUTTONS_MAX -> LibraryAddStyle.PER_PAGE
        else -> LibraryAddStyle.MENU
    }

/** Picks the page-scoped numbering copy so the full-page refusal names the page and the 99 ceiling;
 *  every other reason falls through to [message]. */
fun pageEditMessage(book: PlayBook, reason: NumberingEdit.Reason, pageId: String): String =
    if (reason == NumberingEdit.Reason.PAGE_FULL) {
        // A page missing from the numbering still gets a readable label.
        val pageName = book.numbering?.pages?.firstOrNull { it.id == pageId }?.name ?: "Page"
        "$pageName is full (99 plays)"
    } else {
        reason.message()
    }

/**
 * The page grid cell a pointer is over, resolved from each rendered cell's viewport bounds, or null
 * when the pointer is outside the viewport, above or below the grid, or the grid has no items.
 */
fun pageDropTargetAt(
    x: Float,
    y: Float,
    viewportWidth: Int,
    viewportHeight: Int,
    items: List<PageGridItemBounds>,
): PageDropTarget? {
    // A pointer exactly on the viewport edge still counts as inside.
    if (x < 0f || y < 0f || x > viewportWidth || y > viewportHeight || items.isEmpty()) return null
    val gridTop = items.minOf { it.top }
    // Only the vertical span is checked here. A pointer left or right of every cell still resolves
    // to the nearest one.
    if (y < gridTop) return null
    val gridBottom = items.maxOf { it.top + it.height }
    if (y > gridBottom) return null
    return items
        .minWithOrNull(
            // Nearest row by vertical distance first (zero inside a cell's band), then nearest
            // cell center horizontally.
            compareBy(
                {
                    when {
                        y < it.top -> it.top - y
                        // Distance from the cell's bottom edge. Example: top 10, height 20, y 35
                        // gives 5.
                        y > it.top + it.height -> y - it.top - it.height
                        else -> 0f
                    }
                },
                { kotlin.math.abs(x - (it.left + it.width / 2f)) },
            ),
        )
        ?.let { item ->
            // Right of the cell means the drop appends to the page rather than landing on the card.
            if (x > item.left + item.width) item.target.copy(playId = null) else item.target
        }
}
