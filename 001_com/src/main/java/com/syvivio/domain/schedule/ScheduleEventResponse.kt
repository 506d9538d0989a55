/*
 * Holds one user's EventResponse to an event, with the user's name and when it was last updated.
 */
package com.syvivio.domain.schedule

import kotlinx.datetime.LocalDateTime

data class ScheduleEventResponse(
    val id: Int,
    val eventId: Int,
    val userId: String,
    val userName: String,
    val response: EventResponse,
    val updatedAt: LocalDateTime,
)
