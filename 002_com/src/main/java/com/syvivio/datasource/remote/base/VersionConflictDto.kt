package com.syvivio.datasource.remote.base

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Fields with defaults may be absent from the JSON, but current must be
 * present as an object or decoding fails.
 */
@Serializable
internal data class VersionConflictDto(
    val entityType: String,
    val id: String,
    val currentVersion: Int,
    val updatedBy: String? = null,
    val updatedAt: String? = null,
    val current: JsonObject,
    val updatedByName: String? = null,
    val action: String? = null,
    val restoredFromVersion: Int? = null,
    val clashes: List<String>? = null,
)
