/*
 * Carries the editable fields of an event identified by eventId, without the series, timestamps or
 * responses that ScheduleEvent holds.
 */
package com.syvivio.domain.schedule

import androidx.compose.ui.graphics.Color
import kotlinx.datetime.LocalDateTime

data class UpdateScheduleEvent(
    val eventId: Int,
    val teamId: String,
    val title: String,
    val description: String? = null,
    val start: LocalDateTime,
    val end: LocalDateTime,
    val location: String? = null,
    val color: Color,
)
