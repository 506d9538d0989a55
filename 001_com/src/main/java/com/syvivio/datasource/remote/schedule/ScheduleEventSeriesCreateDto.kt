package com.syvivio.datasource.remote.schedule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body for creating a weekly event series; the team travels in the path.
 */
@Serializable
data class ScheduleEventSeriesCreateDto(
    @SerialName("series_id")
    val seriesId: String,
    val title: String,
    val description: String? = null,
    val start: String,
    val end: String,
    val location: String? = null,
    val color: Int,
    @SerialName("days_of_week")
    val daysOfWeek: List<EventDateDataDto>,
)
