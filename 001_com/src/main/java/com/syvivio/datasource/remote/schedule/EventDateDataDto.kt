/*
 * Serializable record of one event slot: a day-of-week number plus start and end values, each read
 * from a snake_case JSON key.
 */
package com.syvivio.datasource.remote.schedule

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EventDateDataDto(
    @SerialName("day_of_week")
    val dayOfWeek: Int,
    @SerialName("start_time_minutes")
    val startTimeMinutes: Long,
    @SerialName("end_time_minutes")
    val endTimeMinutes: Long,
)
