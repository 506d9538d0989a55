package com.syvivio.presentation.components

import com.syvivio.domain.base.VersionConflict

/**
 * Plain-language labels for save-conflict clash paths. Keys are the server's dotted
 * field paths; unknown paths fall back to their leaf.
 */
private val clashLabels = mapOf(
    "name" to "name",
    "team_unit" to "side",
    "state" to "archived state",
    "numbering" to "play numbering",
    "play_ids" to "play order",
    "gameplan" to "call sheet",
    "gameplan.page_layout" to "page layout",
    "gameplan.sections" to "sections",
    "gameplan.play_width_mm" to "min play width",
    "gameplan.footer_note" to "footer note",
    "gameplan.include_others_section" to "others section",
    "gameplan.include_blank_note_row" to "blank note row",
    "gameplan.section_band_alpha" to "section band shade",
    "gameplan.header" to "header",
    "gameplan.header.title" to "title",
    "gameplan.header.subtitle" to "subtitle",
    "gameplan.header.version" to "version label",
    "gameplan.header.include_page_number" to "page numbers",
    "gameplan.header.note" to "header note",
    "gameplan.content" to "play cells",
    "gameplan.content.visible_yards_behind" to "yards behind",
    "gameplan.content.visible_yards_ahead" to "min yards downfield",
    "gameplan.content.draw_5_yard_lines" to "5-yard lines",
)

/** The human label for a single clashing [path], tolerant of unknown/new paths. */
fun clashLabel(path: String): String =
    clashLabels[path] ?: path.substringAfterLast('.').replace('_', ' ').trim().ifEmpty { path }

/**
 * Rolls the per-entity conflicts up to one short warning line, or null when nothing
 * clashes. A single conflict names the clashing fields plainly; with several, each
 * line also names the item.
 */
fun List<VersionConflict>.clashSummary(): String? {
    // Conflicts with no clashing fields add nothing to the warning and are dropped before joining.
    val clashing = filter { it.clashes.isNotEmpty() }
    // Null, not an empty string, tells the caller to hide the warning.
    if (clashing.isEmpty()) return null
    return clashing.joinToString(" ") { conflict ->
        val fields = conflict.clashes.map { clashLabel(it) }.distinct().joinToString(", ")
        if (size == 1) {
            "Both of you changed: ${fields.replaceFirstChar { it.uppercase() }}."
        } else {
            // A blank item name falls back to "this item" so the sentence still reads, for example
            // "In this item, both of you changed: name."
            val who = conflict.current.name.ifBlank { "this item" }
            "In $who, both of you changed: $fields."
        }
    }
}
