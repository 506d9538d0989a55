package com.syvivio.domain.activity

import kotlinx.serialization.json.JsonObject

/**
 * One entry in a team's activity feed: who performed which action on which entity.
 *
 * `summary` is an open `JsonObject` that the UI renders best-effort rather than a typed shape
 * per entity.
 */
data class TeamActivity(
    val id: Long,
    val actorEmail: String,
    val actorName: String? = null,
    val entityType: String,
    val entityId: String? = null,
    val action: String,
    val summary: JsonObject? = null,
    val createdAt: Long,
)
