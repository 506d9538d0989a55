package com.syvivio.domain.schedule

import androidx.compose.ui.graphics.Color
import kotlinx.datetime.LocalDateTime

/**
 * Payload for a new one-time event; the server assigns id and timestamps.
 */
data class CreateScheduleEvent(
    val teamId: String,
    val title: String,
    val description: String? = null,
    val start: LocalDateTime,
    val end: LocalDateTime,
    val location: String? = null,
    val color: Color,
)
