package com.syvivio.presentation.components.history

import com.syvivio.domain.history.ContentSnapshot

/**
 * The outcome of restoring a version: the reconstructed snapshot plus a
 * `revision` that tells otherwise equal restores apart.
 */
data class RestoredContent(
    val snapshot: ContentSnapshot,
    val revision: Long,
)
