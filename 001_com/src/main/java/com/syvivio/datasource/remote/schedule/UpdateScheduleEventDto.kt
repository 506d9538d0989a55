/*
 * Maps a schedule event to and from JSON with kotlinx.serialization, with eventId and teamId under
 * snake_case keys.
 */
package com.syvivio.datasource.remote.schedule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only description and location have defaults, so JSON lacking them still decodes; any other
 * missing key fails decoding.
 */
@Serializable
data class UpdateScheduleEventDto(
    @SerialName("event_id")
    val eventId: Int,
    @SerialName("team_id")
    val teamId: String,
    val title: String,
    val description: String? = null,
    val start: String,
    val end: String,
    val location: String? = null,
    val color: Int
)
