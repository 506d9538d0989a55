package com.syvivio.datasource.remote.playbooks

import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.GameplanPageLayout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

/**
 * Three-way, field-wise merge of a gameplan against a concurrently changed version.
 *
 * For each field: if mine equals base or theirs, theirs is taken; otherwise, if theirs equals
 * base, mine is taken; if both sides changed it differently, no merge is possible.
 * The page layout (paper, orientation, columns) is merged separately and replaces the
 * layout from the merged fields. Returns null when some field cannot be merged.
 */
internal object GameplanLayoutMerge {

    const val PAGE_LAYOUT_CLASH = "gameplan.page_layout"

    private const val PAGE_LAYOUT_KEY = "page_layout"
    private val nestedKeys = setOf("header", "content")
    private val json = Json {
        // Defaults must be encoded so every field is present in each tree; otherwise a field left
        // at its default would be missing on one side and be compared as JsonNull.
        encodeDefaults = true
        ignoreUnknownKeys = true
    }

    fun merge(base: Gameplan, theirs: Gameplan, mine: Gameplan): Gameplan? {
        val layout = mergeLayout(base.pageLayout, theirs.pageLayout, mine.pageLayout)
            ?: return null
        // Merged as JSON trees of the DTO form so every field is compared without listing fields
        // by hand.
        val merged = mergeObject(tree(base), tree(theirs), tree(mine), nested = true)
            ?: return null
        return json.decodeFromJsonElement(GameplanDto.serializer(), merged)
            .toBo()
            .copy(pageLayout = layout)
    }

    /**
     * Merges paper, orientation and column count one by one; null if any of them was
     * changed differently on both sides.
     */
    private fun mergeLayout(
        base: GameplanPageLayout,
        theirs: GameplanPageLayout,
        mine: GameplanPageLayout,
    ): GameplanPageLayout? {
        val paper = pick(base.paper, theirs.paper, mine.paper) ?: return null
        val orientation = pick(base.orientation, theirs.orientation, mine.orientation) ?: return null
        val columns = pick(base.columns, theirs.columns, mine.columns) ?: return null
        // Columns are applied after paper and orientation, through withColumns rather than the
        // constructor.
        return GameplanPageLayout(paper = paper, orientation = orientation).withColumns(columns)
    }

    /**
     * Merges key by key; on the top level the header and content objects are merged field by
     * field and the page layout is taken from theirs. Null if any field cannot be merged.
     */
    private fun mergeObject(
        base: JsonObject,
        theirs: JsonObject,
        mine: JsonObject,
        nested: Boolean,
    ): JsonObject? {
        val result = LinkedHashMap<String, JsonElement>()

        // Keys from all three sides are visited so a field present on only one side is still
        // merged; a missing key counts as JsonNull.
        for (key in theirs.keys + mine.keys + base.keys) {
            val b = base[key] ?: JsonNull
            val t = theirs[key] ?: JsonNull
            val m = mine[key] ?: JsonNull
            result[key] = when {
                // Only a placeholder; merge replaces the layout afterwards.
                nested && key == PAGE_LAYOUT_KEY -> t
                nested && key in nestedKeys
                    && t is JsonObject && m is JsonObject -> {
                    // A missing or non-object base header or content counts as empty, so any field
                    // set on both sides must agree.
                    val base0 = b as? JsonObject ?: JsonObject(emptyMap())
                    mergeObject(base0, t, m, nested = false) ?: return null
                }
                else -> pick(b, t, m) ?: return null
            }
        }
        // Result key order follows theirs, then new keys of mine, then keys only in base.
        return JsonObject(result)
    }

    /** m == b or m == t → t; t == b → m; both changed differently → null. */
    private fun <T> pick(b: T, t: T, m: T): T? = when {
        // Checked before t == b, so when both sides made the same change the result is theirs.
        m == b || m == t -> t
        t == b -> m
        else -> null
    }

    /** The gameplan encoded in its DTO form as a JSON tree. */
    private fun tree(gameplan: Gameplan): JsonObject =
        json.encodeToJsonElement(GameplanDto.serializer(), gameplan.toDto()) as JsonObject
}
