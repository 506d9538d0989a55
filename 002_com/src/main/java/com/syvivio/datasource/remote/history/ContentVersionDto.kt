package com.syvivio.datasource.remote.history

import kotlinx.serialization.Serializable

/**
 * Wire shape for one version entry in a content history.
 *
 * - `version` / `action` / `authorEmail` / `createdAt`: always present.
 * - `authorName`, `restoredFromVersion`, `overwroteVersion`: optional, null when absent.
 */
@Serializable
data class ContentVersionDto(
    val version: Int,
    val action: String,
    val authorEmail: String,
    val authorName: String? = null,
    val createdAt: Long,
    val restoredFromVersion: Int? = null,
    val overwroteVersion: Int? = null,
)
