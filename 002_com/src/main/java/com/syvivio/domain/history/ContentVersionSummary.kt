package com.syvivio.domain.history

import kotlinx.datetime.LocalDateTime

/**
 * One row of an entity's version history.
 *
 * [authorName] is nullable; [authorEmail] is always present.
 * [restoredFromVersion] / [overwroteVersion] are optional and default to null.
 */
data class ContentVersionSummary(
    val version: Int,
    val action: ContentVersionAction,
    val authorName: String?,
    val authorEmail: String,
    val createdAt: LocalDateTime,
    val restoredFromVersion: Int? = null,
    val overwroteVersion: Int? = null,
)
