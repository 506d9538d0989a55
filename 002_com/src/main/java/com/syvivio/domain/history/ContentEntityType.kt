package com.syvivio.domain.history

/**
 * The kinds of content entity that carry a version history.
 *
 * The [wire] name is the backend's name for the kind (`plays`, `playbooks`,
 * `formations`, `routes`, `combos`, `categories`).
 */
enum class ContentEntityType(val wire: String, val mergesStaleSaves: Boolean = false) {
    Play("plays"),
    /**
     * Only playbooks set mergesStaleSaves; every other kind keeps the default of false.
     */
    PlayBook("playbooks", true),
    Formation("formations"),
    Route("routes"),
    Combo("combos"),
    Category("categories");

    /**
     * Lookup is an exact, case-sensitive match on wire, so "Plays" yields null rather than Play.
     */
    companion object {
        /** Parses a backend `type` wire value (e.g. `"plays"`), or null if unknown. */
        fun fromWire(wire: String): ContentEntityType? = entries.firstOrNull { it.wire == wire }
    }
}
