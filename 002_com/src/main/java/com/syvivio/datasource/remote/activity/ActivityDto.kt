/*
 * Maps a team activity DTO to the domain TeamActivity, copying each field by name unchanged.
 */
package com.syvivio.datasource.remote.activity

import com.syvivio.domain.activity.TeamActivity

fun TeamActivityDto.toBo(): TeamActivity = TeamActivity(
    id = id,
    actorEmail = actorEmail,
    actorName = actorName,
    entityType = entityType,
    entityId = entityId,
    action = action,
    summary = summary,
    createdAt = createdAt,
)
