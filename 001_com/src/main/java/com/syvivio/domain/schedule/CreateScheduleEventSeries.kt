package com.syvivio.domain.schedule

import androidx.compose.ui.graphics.Color
import kotlinx.datetime.LocalDateTime

/**
 * Payload for a new weekly series between [start] and [end], on the given [daysOfWeek].
 */
data class CreateScheduleEventSeries(
    val teamId: String,
    val title: String,
    val description: String? = null,
    val start: LocalDateTime,
    val end: LocalDateTime,
    val location: String? = null,
    val color: Color,
    val daysOfWeek: List<EventDateData>,
)
