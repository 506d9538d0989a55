package com.syvivio.domain.gameplan

import androidx.compose.ui.graphics.Color

/**
 * The Gameplan template is an ordered list of sections plus a header block and a
 * content block. Sections are first-class values so reorder/edit operations are pure
 * functions of the section list. A section can:
 *
 *  - group plays by **one or more** categories,
 *  - or list **specific plays** by id when no category applies, OR
 *  - both.
 *
 * See [GameplanHeader] and [GameplanContent] for the header and content fields.
 */
data class Gameplan(
    val sections: List<GameplanSection> = emptyList(),
    val header: GameplanHeader = GameplanHeader(),
    val content: GameplanContent = GameplanContent(),
    // Per-coach override for the minimum play width filter, in millimeters.
    // null = use the default.
    val minPlayWidthMillimeters: Float? = null,
    // Optional one-line note printed on the page. null = omit the note.
    val footerNote: String? = null,
    // When true, adds an "Others" section with all plays not in other sections.
    // On by default.
    val includeOthersSection: Boolean = true,
    // When true, every section renders an extra "blank" row after its filled plays,
    // leaving empty cells to draw or write extra plays in. Defaults off.
    val includeBlankNoteRow: Boolean = false,
    // Strength of each section's colored band. 0 = white-only, 1 = solid color.
    val sectionBandAlpha: Float = DEFAULT_SECTION_BAND_ALPHA,
    // Page chrome — margin preset + drawing-zone scale (see GameplanPageLayout).
    val pageLayout: GameplanPageLayout = GameplanPageLayout.default,
) {
    /** Order field is the authoritative source of truth for display order — this
     *  view always returns sections sorted by it. */
    val orderedSections: List<GameplanSection>
        get() = sections.sortedBy { it.order }

    /** Resolves the header title against the playbook name when the title is unset. */
    fun titleOr(playbookName: String): String = header.title ?: playbookName

    /** Resolves a section's effective band color from its color override + palette fallback.
     *  [firstCategoryColor] is the section's first real category color;
     *  pass null when not yet looked up.
     *  [sectionBandAlpha] is the gameplan-wide tint strength (0..1, user-tunable). */
    fun bandColorFor(section: GameplanSection, firstCategoryColor: Color? = null): Color =
        GameplanBandPalette.of(section.bandColor, firstCategoryColor, sectionBandAlpha).background

    /** Per-section "add a blank note play-card after the filled plays" — falls back
     *  to the playbook-wide [includeBlankNoteRow] when the per-section value is unset.
     *  Same resolution shape as [bandColorFor]: section override > playbook default. */
    fun blankNoteRowFor(section: GameplanSection): Boolean =
        section.includeBlankNoteRow ?: includeBlankNoteRow

    /**
     * Adds one section after all existing ones. Its `order` comes from [nextSectionOrder], so it
     * always sorts last, even when the existing orders have gaps.
     */
    fun withAddedSection(
        name: String = "",
        categoryIds: List<String> = emptyList(),
        playIds: List<String> = emptyList(),
        note: String? = null,
        matchAllCategories: Boolean = true,
        hideDrawing: Boolean = false,
    ): Gameplan {
        // With existing orders 0, 3 and 7, the new section gets 8. With no sections, it gets 0.
        val newSection = GameplanSection(
            categoryIds = categoryIds,
            playIds = playIds,
            name = name,
            order = nextSectionOrder(),
            note = note,
            matchAllCategories = matchAllCategories,
            hideDrawing = hideDrawing,
        )
        // The section is appended to the raw list. Display position is decided only by `order`,
        // not by where it sits in [sections].
        return copy(sections = sections + newSection)
    }

    /** Next `order` to assign — one past the current max — so newly added sections
     *  always sort to the end regardless of how the existing orders are spaced. */
    private fun nextSectionOrder(): Int = (sections.maxOfOrNull { it.order } ?: -1) + 1

    /**
     * [index] is a position in [orderedSections], not in [sections]. The result is stored in
     * display order, and every section, the replaced one included, keeps its `order`.
     */
    fun withUpdatedSection(index: Int, section: GameplanSection): Gameplan {
        val updated = orderedSections.toMutableList()
        // An out-of-range index, including any index on an empty gameplan, returns this same
        // instance instead of throwing.
        if (index !in updated.indices) return this
        // Stamp the slot's existing order so the section keeps its display position after the update.
        updated[index] = section.copy(order = updated[index].order)
        return copy(sections = updated)
    }

    fun withRemovedSection(index: Int): Gameplan {
        val updated = orderedSections.toMutableList()
        if (index !in updated.indices) return this
        // After this removal, the orders are rewritten to 0..N-1, so any gaps from earlier edits
        // are closed.
        updated.removeAt(index)
        // Reindex after removal so orders stay contiguous (0..N-1).
        return copy(sections = updated.mapIndexed { idx, sec -> sec.copy(order = idx) })
    }

    /**
     * Swaps the section at [index] with the one above it. Operates on the
     * order-sorted list and then reindexes 0..N-1 — the same pattern [withRemovedSection]
     * uses. Returns the gameplan unchanged if already first or out of range.
     */
    fun withSectionMovedUp(index: Int): Gameplan {
        val updated = orderedSections.toMutableList()
        // Index 0 has nothing above it. The range check covers negative and too-large indices.
        if (index <= 0 || index !in updated.indices) return this
        // Removing and then re-inserting one slot earlier is the same as swapping two neighbors.
        // For example, with orders [A, B, C], moving index 2 up gives [A, C, B], which is then
        // reindexed to 0, 1, 2.
        val moved = updated.removeAt(index)
        updated.add(index - 1, moved)
        return copy(sections = updated.mapIndexed { idx, sec -> sec.copy(order = idx) })
    }

    /** Mirror of [withSectionMovedUp] — swaps the section at [index] with the one
     *  below it. No-op at the end or out of range. */
    fun withSectionMovedDown(index: Int): Gameplan {
        val updated = orderedSections.toMutableList()
        // For an empty list, size - 1 is -1, so every index returns unchanged. For the last index,
        // there is no section below to swap with.
        if (index >= updated.size - 1 || index !in updated.indices) return this
        val moved = updated.removeAt(index)
        updated.add(index + 1, moved)
        return copy(sections = updated.mapIndexed { idx, sec -> sec.copy(order = idx) })
    }

    /** Toggles whether [categoryId] is in section[sectionIndex].categoryIds. */
    fun withToggledCategory(sectionIndex: Int, categoryId: String): Gameplan {
        val updated = orderedSections.toMutableList()
        if (sectionIndex !in updated.indices) return this
        val target = updated[sectionIndex]
        // Removing with `-` drops only the first matching id. Adding with `+` appends the id at
        // the end, so a newly toggled category lands last in the list.
        val newCats = if (categoryId in target.categoryIds) target.categoryIds - categoryId
                      else target.categoryIds + categoryId
        updated[sectionIndex] = target.copy(categoryIds = newCats)
        // The list is written back in display order, and every section keeps its existing `order`,
        // so display positions do not change.
        return copy(sections = updated)
    }

    /** Toggles whether [playId] is in section[sectionIndex].playIds. */
    fun withToggledPlay(sectionIndex: Int, playId: String): Gameplan {
        val updated = orderedSections.toMutableList()
        if (sectionIndex !in updated.indices) return this
        val target = updated[sectionIndex]
        // This is the same toggle as for categories. A re-added play goes to the end of playIds.
        val newIds = if (playId in target.playIds) target.playIds - playId
                     else target.playIds + playId
        updated[sectionIndex] = target.copy(playIds = newIds)
        return copy(sections = updated)
    }

    companion object {
        /** Default gameplan-wide section-band alpha. 0.35 as default. */
        const val DEFAULT_SECTION_BAND_ALPHA: Float = 0.35f
        /** Slider domain — kept here so the UI control and domain stay in sync. */
        const val BAND_ALPHA_MIN: Float = 0f
        /**
         * [sectionBandAlpha] is expected to stay within BAND_ALPHA_MIN..BAND_ALPHA_MAX, where 0
         * gives a white band and 1 a solid one.
         */
        const val BAND_ALPHA_MAX: Float = 1f
    }
}
