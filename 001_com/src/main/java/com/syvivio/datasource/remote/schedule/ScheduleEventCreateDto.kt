/*
 * Serializable payload for creating a schedule event; only teamId is renamed (to team_id), and
 * description and location default to null, so JSON without them still decodes.
 */
package com.syvivio.datasource.remote.schedule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ScheduleEventCreateDto(
    @SerialName("team_id")
    val teamId: String,
    val title: String,
    val description: String? = null,
    val start: String,
    val end: String,
    val location: String? = null,
    val color: Int,
)
