/*
 * Holds one scheduled team event with its time span, color, timestamps and optional attendance
 * responses, and builds two display strings from start and end on each read. Both getters choose a
 * single-day layout when start and end fall on the same date and a two-date layout otherwise; the
 * short getter uses the short date form.
 */
package com.syvivio.domain.schedule

import androidx.compose.ui.graphics.Color
import com.syvivio.domain.extensions.toDisplayDate
import com.syvivio.domain.extensions.toDisplayTime
import com.syvivio.domain.extensions.toShortDisplayDate
import kotlinx.datetime.LocalDateTime

data class ScheduleEvent(
    val id: Int,
    val seriesId: String? = null,
    val teamId: String,
    val title: String,
    val description: String? = null,
    val start: LocalDateTime,
    val end: LocalDateTime,
    val location: String? = null,
    val color: Color,
    val createdAt: LocalDateTime,
    val updatedAt: LocalDateTime,
    val responses: List<ScheduleEventResponse>? = null,
    val myResponse: ScheduleEventResponse? = null,
) {
    val formatedDateTime: String
        get() {
            // Only the date parts are compared, so an event from 22:00 to 01:00 the next day takes
            // the "From … to …" form even though it lasts three hours.
            val humanReadableDate: String = if (this.start.date == this.end.date) {
                "${start.date.toDisplayDate() } · ${start.time.toDisplayTime()}-${end.time.toDisplayTime()}"
            } else {
                "From ${start.date.toDisplayDate()} at ${start.time.toDisplayTime()} to ${end.date.toDisplayDate()} at ${end.time.toDisplayTime()}"
            }
            return humanReadableDate
        }

    val shortFormatedDateTime: String
        get() {
            val humanReadableDate: String = if (this.start.date == this.end.date) {
                "${start.date.toShortDisplayDate() } · ${start.time.toDisplayTime()}-${end.time.toDisplayTime()}"
            } else {
                "${start.date.toShortDisplayDate() } · ${start.time.toDisplayTime()} - ${end.date.toShortDisplayDate()} · ${end.time.toDisplayTime()}"
            }
            return humanReadableDate
        }
}
