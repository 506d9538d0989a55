package com.syvivio.presentation.components.history

import com.syvivio.domain.Play
import com.syvivio.domain.history.ContentVersionAction
import com.syvivio.domain.history.ContentVersionSummary

/** Everything the history overlay renders. */
data class ContentHistoryUiState(
    val target: HistoryTarget? = null,
    val versions: List<ContentVersionSummary> = emptyList(),
    val isLoadingFirstPage: Boolean = false,
    val isLoadingMore: Boolean = false,
    val endReached: Boolean = false,
    val listError: String? = null,
    val loadMoreError: String? = null,
    /** Whether restoring is allowed at all; restoring from the preview also requires this. */
    val canRestore: Boolean = false,
    val preview: VersionPreviewState? = null,
    /** Plays currently in the editor. */
    val localPlays: List<com.syvivio.domain.Play> = emptyList(),
    /** Whether the editor holds edits that are not the loaded current version. */
    val isDirty: Boolean = false,
) {
    /**
     * Open and closed are decided only by whether a target is set; every other field may still
     * hold values from a previous target.
     */
    val isOpen: Boolean get() = target != null
    /**
     * A first-page failure is not empty: with listError set, the error is shown instead of an
     * empty message, and nothing counts as empty while the first page loads.
     */
    val isEmpty: Boolean get() = versions.isEmpty() && !isLoadingFirstPage && listError == null

    /** True when [summary] is the latest loaded version and is neither deleted nor archived. */
    fun isCurrent(summary: ContentVersionSummary): Boolean =
        versions.firstOrNull()?.version == summary.version &&
            summary.action != ContentVersionAction.Deleted &&
            summary.action != ContentVersionAction.Archived

    /** Restore from the preview: requires [canRestore], a loaded detail and a non-current version. */
    val canRestorePreview: Boolean
        get() =
            canRestore &&
                preview?.detail != null &&
                !isCurrent(preview.summary)

    /**
     * True when the editor's version differs from the latest loaded version. False when either
     * version is unknown.
     */
    fun isEditorStale(): Boolean {
        // A target without a known version can never be called stale, so no warning appears until
        // both versions are known.
        val editorVersion = target?.currentVersion ?: return false
        // Versions are newest first, so the head of the list is the latest loaded version; with an
        // empty list there is nothing to compare.
        val loadedCurrent = versions.firstOrNull()?.version ?: return false
        return editorVersion != loadedCurrent
    }
}
