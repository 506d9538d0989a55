package com.syvivio.domain.schedule

/**
 * One weekly slot of a series: the day of the week and its start and end as minutes of the day.
 */
data class EventDateData(
    val dayOfWeek: Int,
    val startTimeMinutes: Long,
    val endTimeMinutes: Long,
)
