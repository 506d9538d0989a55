package com.syvivio.datasource.remote.schedule

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.syvivio.randomUUID
import com.syvivio.datasource.remote.teams.toBo
import com.syvivio.domain.extensions.parseToLocalDateTime
import com.syvivio.domain.extensions.toFormattedString
import com.syvivio.domain.schedule.CreateScheduleEvent
import com.syvivio.domain.schedule.CreateScheduleEventSeries
import com.syvivio.domain.schedule.EventResponse
import com.syvivio.domain.schedule.ScheduleEvent
import com.syvivio.domain.schedule.ScheduleEventResponse
import com.syvivio.domain.schedule.TeamScheduleResponse
import com.syvivio.domain.schedule.UpdateScheduleEvent

/**
 * Dates go out as strings through toFormattedString and come back through parseToLocalDateTime, so
 * both must agree on one format for a round trip to hold.
 */
fun ScheduleEvent.toDto() = ScheduleEventDto(
    id = id,
    seriesId = seriesId,
    teamId = teamId,
    title = title,
    description = description,
    start = toFormattedString(start),
    end = toFormattedString(end),
    location = location,
    color = color.toArgb(),
    createdAt = toFormattedString(createdAt),
    updatedAt = toFormattedString(updatedAt),
    responses = responses?.map{ it.toDto() },
    myResponse = myResponse?.toDto()
)
/**
 * Color(Int) reads the value as packed ARGB, so it reverses the color.toArgb() written by toDto,
 * within the precision of that packed form.
 */
fun ScheduleEventDto.toBo() = ScheduleEvent(
    id = id,
    seriesId = seriesId,
    teamId = teamId,
    title = title,
    description = description,
    start = start.parseToLocalDateTime(),
    end = end.parseToLocalDateTime(),
    location = location,
    color = Color(color),
    createdAt = createdAt.parseToLocalDateTime(),
    updatedAt = updatedAt.parseToLocalDateTime(),
    responses = responses?.map{ it.toBo() },
    myResponse = myResponse?.toBo()
)
/**
 * The response enum goes out by its name, which is the form toBo expects to read back.
 */
fun ScheduleEventResponse.toDto() = ScheduleEventResponseDto(
    id = id,
    eventId = eventId,
    userId = userId,
    userName = userName,
    response = response.name,
    updatedAt = toFormattedString(updatedAt)
)
/**
 * EventResponse.valueOf throws IllegalArgumentException when the response string matches no enum
 * constant by exact, case-sensitive name, so the server must send the same names that toDto
 * writes.
 */
fun ScheduleEventResponseDto.toBo() = ScheduleEventResponse(
    id = id,
    eventId = eventId,
    userId = userId,
    userName = userName,
    response = EventResponse.valueOf(response),
    updatedAt = updatedAt.parseToLocalDateTime()
)
fun CreateScheduleEvent.toDto() = ScheduleEventCreateDto(
    teamId = teamId,
    title = title,
    description = description,
    start = toFormattedString(start),
    end = toFormattedString(end),
    location = location,
    color = color.toArgb()
)
/**
 * Each call draws a fresh randomUUID, so mapping the same CreateScheduleEventSeries twice gives
 * two different series ids.
 */
fun CreateScheduleEventSeries.toDto() = ScheduleEventSeriesCreateDto(
    // a new series gets its id on the client side
    seriesId = randomUUID(),
    title = title,
    description = description,
    start = toFormattedString(start),
    end = toFormattedString(end),
    location = location,
    color = color.toArgb(),
    daysOfWeek = daysOfWeek.map { EventDateDataDto(it.dayOfWeek, it.startTimeMinutes, it.endTimeMinutes) }
)
fun UpdateScheduleEvent.toDto() = UpdateScheduleEventDto(
    eventId = eventId,
    teamId = teamId,
    title = title,
    description = description,
    start = toFormattedString(start),
    end = toFormattedString(end),
    location = location,
    color = color.toArgb()
)

fun ScheduleEventCreateDto.toBo() = CreateScheduleEvent(
    teamId = teamId,
    title = title,
    description = description,
    start = start.parseToLocalDateTime(),
    end = end.parseToLocalDateTime(),
    location = location,
    color = Color(color)
)
fun TeamScheduleDto.toBo() = TeamScheduleResponse(
    team = team.toBo(),
    scheduleEvents = events.map { it.toBo() }
)
