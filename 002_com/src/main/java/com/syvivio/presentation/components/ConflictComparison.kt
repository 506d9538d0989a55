package com.syvivio.presentation.components

import com.syvivio.domain.Category
import com.syvivio.domain.PlayBook
import com.syvivio.domain.VersionedContent
import com.syvivio.domain.base.VersionConflict

/**
 * A version conflict together with the two versions being compared: [theirs], by default the
 * conflict's current version, and [mine].
 */
sealed interface ConflictComparison {
    /**
     * Every comparison keeps its conflict; only the versions shown differ by kind.
     */
    val conflict: VersionConflict
    /**
     * Subtypes may override this with a narrower version instead of the conflict's current one.
     */
    val theirs: VersionedContent
        get() = conflict.current
    val mine: VersionedContent

    /** A conflict compared by the content of a single item. */
    data class Content(
        override val conflict: VersionConflict,
        override val mine: VersionedContent,
    ) : ConflictComparison {
        /** False when the user's version is a [Category]. */
        val needsField: Boolean
            get() = mine !is Category
    }

    /** Compares the plays of two playbooks. */
    data class PlayBookPlays(
        override val conflict: VersionConflict,
        override val theirs: PlayBook,
        override val mine: PlayBook,
    ) : ConflictComparison

    /** Only the settings the two sheets actually disagree on ([differences]), not both in full. */
    data class CallSheet(
        override val conflict: VersionConflict,
        override val theirs: PlayBook,
        override val mine: PlayBook,
        val differences: List<CallSheetDifference>,
    ) : ConflictComparison
}
