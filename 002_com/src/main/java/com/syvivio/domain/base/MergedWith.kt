package com.syvivio.domain.base

/**
 * Describes an auto-merged concurrent edit. The UI shows [notice] so the coach knows a
 * colleague's concurrent edit was combined with theirs.
 *
 * No Compose/Android imports.
 */
data class MergedWith(
    /** The colleague whose edit was merged in. */
    val authorName: String?,
) {
    /** User-facing confirmation copy. */
    val notice: String
        get() = "Merged with ${authorName?.takeIf { it.isNotBlank() } ?: "another coach"}'s changes"
}
