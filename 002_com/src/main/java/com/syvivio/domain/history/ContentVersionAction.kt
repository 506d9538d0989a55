package com.syvivio.domain.history

/**
 * The kinds of action recorded on a [ContentVersionSummary] row.
 *
 * An unknown wire value parses to [Edited] as a fallback.
 */
enum class ContentVersionAction(val wire: String) {
    Created("CREATE"),
    Edited("UPDATE"),
    Deleted("DELETE"),
    Archived("ARCHIVE"),
    Restored("RESTORE"),

    /** The baseline version, wire value `BASELINE`. */
    Original("BASELINE");

    /**
     * A wire match is exact and case-sensitive, so "update" or an empty string also falls back to
     * Edited.
     */
    companion object {
        /** Parses a backend wire action (e.g. `"UPDATE"`), falling back to [Edited]. */
        fun fromWire(wire: String): ContentVersionAction =
            entries.firstOrNull { it.wire == wire } ?: Edited
    }
}
