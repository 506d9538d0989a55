/*
 * Models one schedule event for JSON via kotlinx.serialization, mapping snake_case keys to
 * camelCase properties; nullable fields default to null when absent.
 */
package com.syvivio.datasource.remote.schedule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields without defaults must appear in the JSON or decoding throws; start, end and timestamps
 * stay unparsed strings.
 */
@Serializable
public data class ScheduleEventDto(
    val id: Int,
    @SerialName("series_id") val seriesId: String? = null,
    @SerialName("team_id") val teamId: String,
    val title: String,
    val description: String? = null,
    val start: String,
    val end: String,
    val location: String? = null,
    val color: Int,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    val responses: List<ScheduleEventResponseDto>? = null,
    @SerialName("my_response") val myResponse: ScheduleEventResponseDto? = null
)
