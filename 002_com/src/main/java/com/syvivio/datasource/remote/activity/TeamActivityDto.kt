package com.syvivio.datasource.remote.activity

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Team activity DTO.
 */
@Serializable
data class TeamActivityDto(
    val id: Long,
    val actorEmail: String,
    val actorName: String? = null,
    val entityType: String,
    val entityId: String? = null,
    val action: String,
    val summary: JsonObject? = null,
    val createdAt: Long,
)
