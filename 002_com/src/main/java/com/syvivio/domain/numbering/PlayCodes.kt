package com.syvivio.domain.numbering

import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook

/**
 * Derives a [ResolvedNumbering] from a playbook's [PlayNumbering] config.
 *
 * Pages with zero saved plays are still returned, just with an empty
 * `plays` list. A play that is on no page is appended to the last page.
 * A page entry whose id isn't in `playBook.plays` is skipped rather than
 * throwing.
 *
 * Prefix resolution here reads only `NumberingPage.name`.
 */
object PlayCodes {

    fun resolve(playBook: PlayBook): ResolvedNumbering {
        val numbering = playBook.numbering
        // No config, sequential mode or a config without pages all use flat numbering.
        return if (numbering == null || numbering.mode == PlayNumbering.Mode.SEQUENTIAL || numbering.pages.isEmpty()) {
            flatSequential(playBook)
        } else {
            bandedOrHundreds(playBook, numbering)
        }
    }

    private fun flatSequential(playBook: PlayBook): ResolvedNumbering {
        // Slots are 1-based and follow the order of `playBook.plays`.
        val codes = playBook.plays.mapIndexed { index, play ->
            play.id to PlayCode(
                pageIndex = null,
                position = index + 1,
                pageName = null,
                color = null,
                shortPrefix = null,
                mode = PlayNumbering.Mode.SEQUENTIAL,
            )
        }.toMap()
        return ResolvedNumbering(
            mode = PlayNumbering.Mode.SEQUENTIAL,
            pages = emptyList(),
            codes = codes,
            problems = emptyList(),
        )
    }

    private fun bandedOrHundreds(playBook: PlayBook, numbering: PlayNumbering): ResolvedNumbering {
        // Group the saved plays under their pages; a play listed on several
        // pages stays only on the first one.
        val playsById = playBook.plays.associateBy { it.id }
        val membership = LinkedHashSet<String>()
        val pagePlays = numbering.pages.map { page ->
            page.playIds.mapNotNull { id -> playsById[id]?.takeIf { membership.add(id) } }
                .toMutableList()
        }
        // Plays that are on no page are appended to the last page.
        pagePlays.last().addAll(playBook.plays.filter { membership.add(it.id) })
        val pages = numbering.pages.mapIndexed { index, page -> ResolvedPage(page, index, pagePlays[index]) }
        val prefixes = shortPrefixes(numbering.pages)

        val codes = buildMap {
            for (resolved in pages) {
                resolved.plays.forEachIndexed { playIndex, play ->
                    val slot = playIndex + 1
                    put(
                        play.id,
                        PlayCode(
                            pageIndex = resolved.index,
                            position = slot,
                            pageName = resolved.page.name.trim(),
                            color = resolved.page.color,
                            shortPrefix = prefixes[resolved.index],
                            mode = numbering.mode,
                        ),
                    )
                }
            }
        }

        // Problems are reported but do not stop codes being built, so over-capacity pages still
        // get a code for every play.
        val problems = buildList {
            if (pages.size > PlayNumbering.MAX_PAGES) add(NumberingProblem.TOO_MANY_PAGES)
            pages.filter { it.plays.size > PlayNumbering.MAX_PLAYS_PER_PAGE }
                .forEach { add(NumberingProblem.PAGE_OVER_CAPACITY(it.page.id)) }
        }

        return ResolvedNumbering(numbering.mode, pages, codes, problems)
    }

    /**
     * The shortest leading chars (up to three) of each upper-cased page name
     * that no other page's name starts with. Pages without such a prefix,
     * e.g. empty names or names that another page's name begins with, fall
     * back to `pageNumberPrefix`'s `P1`/`P2`/`P1A`/... scheme.
     */
    private fun shortPrefixes(pages: List<NumberingPage>): List<String> {
        val normalized = pages.map { it.name.trim().uppercase() }
        // Example: with "DEF" and "DEFENSE", every candidate up to three chars ("D", "DE", "DEF")
        // starts both names, so both get null and fall back.
        val resolved = normalized.mapIndexed { index, name ->
            (1..minOf(3, name.length)).map { length -> name.take(length) }.firstOrNull { prefix ->
                normalized.withIndex().none { (otherIndex, other) -> otherIndex != index && other.startsWith(prefix) }
            }
        }

        val taken = resolved.filterNotNull().toMutableSet()
        // Each fallback is added to `taken` right away, so two fallback pages, or a page named
        // like "P2", never share a prefix.
        return resolved.mapIndexed { index, prefix -> prefix ?: pageNumberPrefix(index, taken).also { taken += it } }
    }

    private fun pageNumberPrefix(pageIndex: Int, taken: Set<String>): String {
        val base = "P${pageIndex + 1}"
        if (base !in taken) return base

        // Tries P1A, P1B, … until one is free, so the loop ends once it passes every taken string.
        var suffix = 0
        while (true) {
            val candidate = base + letterSuffix(suffix++)
            if (candidate !in taken) return candidate
        }
    }

    private fun letterSuffix(index: Int): String {
        // Bijective base-26 letters: index 0 gives "A", 25 gives "Z", 26 gives "AA", 27 gives
        // "AB", so no suffix repeats.
        var n = index + 1
        return buildString {
            while (n > 0) {
                // Decrementing before each digit makes the letters 1-based; without it 26 would
                // come out as "BA" instead of "AA".
                n--
                append('A' + (n % 26))
                n /= 26
            }
        }.reversed()
    }
}
