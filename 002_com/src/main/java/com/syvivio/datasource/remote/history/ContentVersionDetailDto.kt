package com.syvivio.datasource.remote.history

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Detail of a single content version.
 *
 * [snapshot] is kept as a raw [JsonElement].
 */
@Serializable
data class ContentVersionDetailDto(
    val version: Int,
    val action: String,
    val authorEmail: String,
    val authorName: String? = null,
    val createdAt: Long,
    val restoredFromVersion: Int? = null,
    val overwroteVersion: Int? = null,
    val snapshot: JsonElement,
)
