/*
 * Extension operations that edit a play book's page-based numbering and return either
 * NumberingEdit.Applied with the rebuilt book or NumberingEdit.Refused with a reason. Most edits
 * read the current pages through editablePages, which resolves membership with PlayCodes. They
 * then change that page list and pass it to withPages, which stores it and normalizes the book so
 * play order matches page order. Limits enforced here are nine pages, 99 plays per page on delete
 * and transfer, and names of at most 20 characters. codeChanges and labelChanges compare two
 * books, and seedCounts suggests initial page sizes.
 */
package com.syvivio.domain.numbering

import androidx.compose.ui.graphics.Color

import com.syvivio.domain.Category
import com.syvivio.domain.FootballType
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Wristband
import com.syvivio.domain.WristbandPreset
import com.syvivio.domain.toWristband
import com.syvivio.domain.wristband.WristbandDistributionCalculator

/**
 * Enables page numbering by splitting the plays into pages of the given [seedCounts]. Without any
 * positive count the plays are distributed by fixed capacity instead.
 */
fun PlayBook.enablePages(
    mode: PlayNumbering.Mode,
    seedCounts: List<Int>,
): NumberingEdit {
    // When pages already exist, only the mode changes and seedCounts is ignored. setMode calls
    // back here only when pages are missing, so the two functions cannot recurse endlessly.
    if (!numbering?.pages.isNullOrEmpty()) return setMode(mode)

    // Non-positive counts are dropped, and if none remain the plays are split twelve per page; any
    // counts past the ninth are merged into the ninth page.
    val requested = seedCounts.filter { it > 0 }
        .ifEmpty { fallbackCounts(plays.size) }
        .let(::cappedCounts)

    // offset walks through plays so each page takes the next contiguous slice. Example: 10 plays
    // with counts [4,4,4] give slices 0..4, 4..8 and 8..10.
    var offset = 0
    val seeded = mutableListOf<NumberingPage>()
    requested.forEachIndexed { index, count ->
        val end = if (index == requested.lastIndex) {
            // The last page always takes every remaining play, whatever its requested count.
            plays.size
        } else {
            (offset.toLong() + count).coerceAtMost(plays.size.toLong()).toInt()
        }
        // The palette is given the pages seeded so far to pick this page's name and color.
        val slot = NumberingPalette.next(seeded)
        seeded += NumberingPage(
            name = slot.name,
            color = slot.color,
            playIds = plays.subList(offset, end).map { it.id },
        )
        offset = end
    }
    // The requested mode is passed explicitly because the book's stored mode may differ.
    return withPages(seeded, mode)
}

/** Changes the display mode without changing page membership or page order. */
fun PlayBook.setMode(mode: PlayNumbering.Mode): NumberingEdit {
    // Choosing a paged mode on a book without pages seeds pages from the fallback split first.
    if (mode != PlayNumbering.Mode.SEQUENTIAL && numbering?.pages.isNullOrEmpty()) return enablePages(mode, emptyList())
    // Normalizing under the old mode fixes play order to the current page layout before the mode
    // changes; the second normalize applies the new mode.
    val book = normalize()
    val numbering = book.numbering ?: PlayNumbering()
    return NumberingEdit.Applied(book.copy(numbering = numbering.copy(mode = mode)).normalize())
}

/** Adds an empty, distinctly colored page unless the page limit is reached. */
fun PlayBook.addPage(): NumberingEdit {
    val pages = editablePages()
    // Nine pages is the limit, matching the nine-page cap used when seeding.
    if (pages.size >= 9) return refused(NumberingEdit.Reason.TOO_MANY_PAGES)

    val slot = NumberingPalette.next(pages)
    // The palette name is used unless it clashes, ignoring case and surrounding spaces. Otherwise
    // the first free "Page N" is used; at most eight names exist here, so one of the ten
    // candidates is always free.
    val name = if (pages.none { it.name.trim().equals(slot.name, ignoreCase = true) }) {
        slot.name
    } else {
        (1..10).map { "Page $it" }.first { candidate ->
            pages.none { it.name.trim().equals(candidate, ignoreCase = true) }
        }
    }
    return withPages(pages + NumberingPage(name = name, color = slot.color, playIds = emptyList()))
}

/** Renames [id], enforcing a non-empty, unique name of at most 20 characters. */
fun PlayBook.renamePage(id: String, name: String): NumberingEdit {
    val pages = editablePages()
    if (pages.none { it.id == id }) return refused(NumberingEdit.Reason.UNKNOWN_PAGE)
    val trimmed = name.trim()
    if (trimmed.isEmpty()) return refused(NumberingEdit.Reason.EMPTY_NAME)
    if (trimmed.length > 20) return refused(NumberingEdit.Reason.NAME_TOO_LONG)
    // The page being renamed is excluded, so changing only the case of its own name is allowed.
    if (pages.any { it.id != id && it.name.trim().equals(trimmed, ignoreCase = true) }) {
        return refused(NumberingEdit.Reason.DUPLICATE_NAME)
    }
    return withPages(pages.map { if (it.id == id) it.copy(name = trimmed) else it })
}

/** Sets a fully opaque color for an existing page. */
fun PlayBook.recolorPage(id: String, color: Color): NumberingEdit =
    editPage(id) { it.copy(color = color.copy(alpha = 1f)) }

/** Reorders a page, clamping [toIndex] to the remaining page range. */
fun PlayBook.movePage(id: String, toIndex: Int): NumberingEdit {
    val pages = editablePages().toMutableList()
    val from = pages.indexOfFirst { it.id == id }
    if (from < 0) return refused(NumberingEdit.Reason.UNKNOWN_PAGE)
    val moved = pages.removeAt(from)
    // The index is clamped after removal. Example: moving the first of three pages to 10 places it
    // last.
    pages.add(toIndex.coerceIn(0, pages.size), moved)
    return withPages(pages)
}

/** Deletes a page and appends its plays to [destinationId] in order. */
fun PlayBook.deletePage(
    id: String,
    destinationId: String,
): NumberingEdit {
    val pages = editablePages()
    val source = pages.firstOrNull { it.id == id } ?: return refused(NumberingEdit.Reason.UNKNOWN_PAGE)
    // Checks run in order: unknown source, only page, unknown destination, same page, then
    // capacity.
    if (pages.size == 1) return refused(NumberingEdit.Reason.LAST_PAGE)
    val destination = pages.firstOrNull { it.id == destinationId } ?: return refused(NumberingEdit.Reason.UNKNOWN_PAGE)
    if (id == destinationId) return refused(NumberingEdit.Reason.INVALID_DESTINATION)
    if (source.playIds.size + destination.playIds.size > 99) {
        return refused(NumberingEdit.Reason.PAGE_FULL)
    }

    return withPages(
        pages.filterNot { it.id == id }
            .map { page -> if (page.id == destinationId) page.copy(playIds = page.playIds + source.playIds) else page },
    )
}

/** Moves existing plays into [toPageId] at a clamped position, preserving stable IDs. */
fun PlayBook.movePlays(
    playIds: List<String>,
    toPageId: String,
    toPosition: Int = Int.MAX_VALUE,
): NumberingEdit {
    val existing = plays.mapTo(mutableSetOf()) { it.id }
    // Duplicate IDs and IDs not in the book are dropped silently; the default position appends to
    // the end.
    val ids = playIds.distinct().filter { it in existing }
    return transferPlays(ids, toPageId, toPosition)
}

/** Reorders one page. Out-of-range [from] is refused; [to] is clamped. */
fun PlayBook.reorderWithinPage(
    pageId: String,
    from: Int,
    to: Int,
): NumberingEdit {
    val pages = editablePages()
    if (pages.none { it.id == pageId }) return refused(NumberingEdit.Reason.UNKNOWN_PAGE)
    return withPages(
        pages.map { page ->
            if (page.id != pageId) return@map page
            // This return leaves reorderWithinPage itself, because map is inline, so no pages are
            // rebuilt.
            if (from !in page.playIds.indices) return refused(NumberingEdit.Reason.INVALID_POSITION)
            val ids = page.playIds.toMutableList()
            val item = ids.removeAt(from)
            // to is clamped against the list with the item already removed.
            ids.add(to.coerceIn(0, ids.size), item)
            page.copy(playIds = ids)
        },
    )
}

/** Adds plays missing from the book and places all given plays on [pageId] in order. */
fun PlayBook.addPlaysToPage(
    plays: List<Play>,
    pageId: String,
): NumberingEdit {
    val pages = editablePages()
    if (pages.none { it.id == pageId }) return refused(NumberingEdit.Reason.UNKNOWN_PAGE)
    val existing = this.plays.mapTo(mutableSetOf()) { it.id }
    // add returns false for IDs already seen, so this keeps only new plays and only the first of
    // any repeated ID.
    val additions = plays.filter { existing.add(it.id) }
    val book = copy(plays = this.plays + additions)
    // The page list read before the plays were appended is passed in, so new IDs reach a page only
    // through the target.
    return book.transferPlays(
        ids = plays.map { it.id }.distinct(),
        toPageId = pageId,
        toPosition = Int.MAX_VALUE,
        sourcePages = pages,
    )
}

/**
 * Canonicalizes paged numbering so plays and page membership follow the resolved order. Sequential
 * or page-less books are returned as plain copies.
 */
fun PlayBook.normalize(): PlayBook {
    val page = numbering ?: return copy()
    if (page.mode == PlayNumbering.Mode.SEQUENTIAL || page.pages.isEmpty()) return copy()

    // Book plays become the concatenation of the resolved pages' plays, and each page's IDs are
    // rewritten in resolved order.
    val resolved = PlayCodes.resolve(this)
    val orderedPlays = resolved.pages.flatMap { it.plays }
    val canonicalPages = resolved.pages.map { it.page.copy(playIds = it.plays.map(Play::id)) }
    return copy(
        plays = orderedPlays,
        numbering = page.copy(pages = canonicalPages),
    )
}

/** Returns stable IDs whose code (or targeted page) differs between [before] and [after]. */
fun codeChanges(before: PlayBook, after: PlayBook): Set<String> {
    val previous = PlayCodes.resolve(before).codes
    val current = PlayCodes.resolve(after).codes
    val previousPages = before.numbering?.pages.orEmpty()
    val currentPages = after.numbering?.pages.orEmpty()
    // Only IDs present in both books are compared, so added or removed plays are not reported. The
    // page ID check catches a play whose index stays the same while a different page now sits at
    // that index.
    return previous.keys.intersect(current.keys).filterTo(mutableSetOf()) { id ->
        val old = previous.getValue(id)
        val new = current.getValue(id)
        old.mode != new.mode ||
            old.position != new.position ||
            old.pageIndex != new.pageIndex ||
            previousPages.getOrNull(old.pageIndex ?: -1)?.id != currentPages.getOrNull(new.pageIndex ?: -1)?.id
    }
}

/** True only for label changes that leave every play code untouched. */
fun labelChanges(before: PlayBook, after: PlayBook): Boolean {
    if (codeChanges(before, after).isNotEmpty()) return false
    val previous = before.numbering?.pages.orEmpty().associateBy { it.id }
    // Only pages present in both books count; added or removed pages do not make this true.
    return after.numbering?.pages.orEmpty().any { page ->
        previous[page.id]?.let { it.name != page.name || it.color != page.color } == true
    }
}

/** Suggests per-page play counts for [playCount] plays from the preset's wristband distribution. */
fun seedCounts(
    playCount: Int,
    preset: WristbandPreset?,
    footballType: FootballType = FootballType.Flag,
    categories: List<Category> = emptyList(),
): List<Int> {
    // With no plays the suggestion is one empty page.
    if (playCount <= 0) return listOf(0)
    val wristband = preset?.toWristband(categories, playCount) ?: Wristband()
    val calculated = WristbandDistributionCalculator
        .calculatePages(wristband, footballType, playCount)
        .map { it.plays }
        .takeIf { it.isNotEmpty() && it.all { count -> count > 0 } && it.sumOf(Int::toLong) >= playCount }
    val counts = calculated ?: run {
        val capacity = WristbandDistributionCalculator.maxPlaysPerPage(wristband, footballType)
        // A non-positive capacity falls back to twelve plays per page.
        fallbackCounts(playCount, pageCapacity = capacity.takeIf { it > 0 } ?: 12)
    }
    return cappedCounts(counts)
}

private fun fallbackCounts(playCount: Int, pageCapacity: Int = 12): List<Int> {
    var remaining = playCount.coerceAtLeast(0)
    val counts = mutableListOf<Int>()
    // The do-while loop always yields at least one entry, so zero plays give [0]. Example: 30
    // plays at capacity 12 give [12,12,6]; 200 plays give eight pages of 12 and a ninth page of
    // 104.
    do {
        val pageIndex = counts.size
        // The ninth page takes everything that is left.
        val count = if (pageIndex == 8) remaining else minOf(pageCapacity, remaining)
        counts += count
        remaining -= count
    } while (remaining > 0)
    return counts
}

private fun cappedCounts(counts: List<Int>): List<Int> {
    if (counts.size <= 9) return counts
    // Entries from the ninth onward are summed into a single ninth page, clamped to Int.MAX_VALUE.
    // Example: eleven counts of 5 become eight 5s followed by 15.
    val lastPageCount = counts.drop(8)
        .sumOf(Int::toLong)
        .coerceAtMost(Int.MAX_VALUE.toLong())
        .toInt()
    return counts.take(8) + lastPageCount
}

private fun PlayBook.editablePages(): List<NumberingPage> {
    val page = numbering ?: return emptyList()
    if (page.pages.isEmpty()) return emptyList()
    // Resolution is forced into BY_PAGE mode so membership is derived the same way whatever the
    // display mode. An empty result makes callers refuse with UNKNOWN_PAGE.
    return PlayCodes.resolve(copy(numbering = page.copy(mode = PlayNumbering.Mode.BY_PAGE)))
        .pages
        .map { resolved -> resolved.page.copy(playIds = resolved.plays.map(Play::id)) }
}

private fun PlayBook.withPages(
    pages: List<NumberingPage>,
    mode: PlayNumbering.Mode = numbering?.mode ?: PlayNumbering.Mode.SEQUENTIAL,
): NumberingEdit = NumberingEdit.Applied(copy(numbering = PlayNumbering(mode, pages)).normalize())

private inline fun PlayBook.editPage(id: String, update: (NumberingPage) -> NumberingPage): NumberingEdit {
    val pages = editablePages()
    if (pages.none { it.id == id }) return refused(NumberingEdit.Reason.UNKNOWN_PAGE)
    return withPages(pages.map { if (it.id == id) update(it) else it })
}

private fun PlayBook.transferPlays(
    ids: List<String>,
    toPageId: String,
    toPosition: Int,
    sourcePages: List<NumberingPage> = editablePages(),
): NumberingEdit {
    val target = sourcePages.firstOrNull { it.id == toPageId } ?: return refused(NumberingEdit.Reason.UNKNOWN_PAGE)
    val moving = ids.toSet()
    // The position counts within the target with the moving IDs removed. Example: target [a,b,c]
    // receiving [b,x] at position 1 becomes [a,b,x,c].
    val base = target.playIds.filterNot { it in moving }
    if (base.size + ids.size > 99) return refused(NumberingEdit.Reason.PAGE_FULL)
    val insertion = toPosition.coerceIn(0, base.size)
    val pages = sourcePages.map { page ->
        if (page.id == toPageId) {
            page.copy(playIds = base.take(insertion) + ids + base.drop(insertion))
        } else {
            // The moving IDs are removed from every other page, so each play ends up on exactly
            // one page.
            page.copy(playIds = page.playIds.filterNot { it in moving })
        }
    }
    return withPages(pages)
}

private fun refused(reason: NumberingEdit.Reason): NumberingEdit.Refused = NumberingEdit.Refused(reason)
