package com.syvivio.presentation.base

import com.syvivio.domain.VersionedContent
import com.syvivio.domain.base.VersionConflict

/** A server conflict held for explicit recovery. */
data class SaveConflictState(
    val conflicts: List<VersionConflict>,
    /** Staged records in the batch. */
    val batchSize: Int,
    val resolving: Boolean = false,
    val error: String? = null,
    val notice: String? = null,
    val mode: SaveConflictMode = SaveConflictMode.Save,
    /** The drafts behind the conflict. */
    val mine: List<VersionedContent> = emptyList(),
    val comparesCallSheet: Boolean = false,
) {
    /** Resolution is possible only when there is at least one conflict. */
    val canResolve: Boolean get() = conflicts.isNotEmpty()
}
