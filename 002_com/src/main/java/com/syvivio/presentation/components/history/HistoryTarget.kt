package com.syvivio.presentation.components.history

import com.syvivio.domain.history.ContentEntityType

/**
 * Identifies one content entity the version-history feature can open a timeline for, plus the
 * name to show in the header and sheet titles.
 */
data class HistoryTarget(
    val teamId: String,
    val type: ContentEntityType,
    val id: String,
    val name: String,
    /** The entity's current version when the host screen already holds it; null when not known. */
    val currentVersion: Int? = null,
)
