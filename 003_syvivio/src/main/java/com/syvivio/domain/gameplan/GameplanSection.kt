package com.syvivio.domain.gameplan

import androidx.compose.ui.graphics.Color
import com.syvivio.domain.Play
import com.syvivio.randomUUID

/**
 * Grouping of plays in a game plan.
 *
 * A section pulls plays in two ways: explicit pins ([playIds]) and category membership
 * ([categoryIds]). With no category ids, only pinned plays match.
 */
data class GameplanSection(
    /** Category ids a play is matched against. */
    val categoryIds: List<String> = emptyList(),
    /** Explicit pins; a pinned play always matches. */
    val playIds: List<String> = emptyList(),
    val name: String = "",
    /** Position in the plan's section stack. */
    val order: Int = 0,
    /** Free-text note for the section. Null = no note. */
    val note: String? = null,
    /** `true` = "All" (AND across [categoryIds]); `false` = "Any" (OR). */
    val matchAllCategories: Boolean = true,
    /** Hide the drawing row for this section. */
    val hideDrawing: Boolean = false,
    /** Whether to include a blank note row for this section. Null = not set. */
    val includeBlankNoteRow: Boolean? = null,
    /** Band color for this section. Null = not set. */
    val bandColor: Color? = null,
    /** Stable identity for UI keys; not part of equality. */
    val editorId: String = randomUUID(),
) {
    /**
     * Does [play] belong in this section? An explicit pin always wins; otherwise the play's
     * categories must contain all (or, with [matchAllCategories] off, any) of [categoryIds].
     * Empty [categoryIds] matches nothing beyond the pins.
     */
    fun matches(play: Play): Boolean {
        // A pin short-circuits before category logic, so a pinned play shows even when its
        // categories fail the rule.
        if (play.id in playIds) return true
        // Without this guard, "All" mode would match every play, because all() over an empty list
        // is true.
        if (categoryIds.isEmpty()) return false
        // Category ids go into a set once so each lookup below is constant time; duplicate ids on
        // the play collapse harmlessly.
        val playCategoryIds = play.categories.map { it.id }.toSet()
        return if (matchAllCategories) {
            categoryIds.all { it in playCategoryIds }
        } else {
            categoryIds.any { it in playCategoryIds }
        }
    }

    // editorId is left out so that equality reflects content only.
    override fun equals(other: Any?): Boolean =
        this === other || other is GameplanSection &&
            categoryIds == other.categoryIds &&
            playIds == other.playIds &&
            name == other.name &&
            order == other.order &&
            note == other.note &&
            matchAllCategories == other.matchAllCategories &&
            hideDrawing == other.hideDrawing &&
            includeBlankNoteRow == other.includeBlankNoteRow &&
            bandColor == other.bandColor

    /**
     * Must hash exactly the fields equals compares, leaving out editorId; otherwise two equal
     * sections could land in different hash buckets.
     */
    override fun hashCode(): Int {
        var result = categoryIds.hashCode()
        result = 31 * result + playIds.hashCode()
        result = 31 * result + name.hashCode()
        // Order is an Int and is mixed in directly. Overflow just wraps, which is fine for a hash.
        result = 31 * result + order
        // Nullable fields hash to 0 when null, so a null note and an unset color still give a
        // stable result.
        result = 31 * result + (note?.hashCode() ?: 0)
        result = 31 * result + matchAllCategories.hashCode()
        result = 31 * result + hideDrawing.hashCode()
        result = 31 * result + (includeBlankNoteRow?.hashCode() ?: 0)
        result = 31 * result + (bandColor?.hashCode() ?: 0)
        return result
    }
}
