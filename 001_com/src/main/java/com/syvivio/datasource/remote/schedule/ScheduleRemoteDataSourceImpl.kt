/*
 * Bridges the schedule screens' domain models and the remote schedule API. Every data-source
 * method hands the same dispatcher and session manager to wrapApiCall, calls one ScheduleApi
 * endpoint inside it, and converts any returned DTO to its domain form with toBo before the result
 * is wrapped in an Answer. The top-level mappers carry the field conversions both ways: date-times
 * become formatted strings and back through the domain extensions, and Compose colors become ARGB
 * ints through toArgb and back through Color(Int).
 */
package com.syvivio.datasource.remote.schedule

import com.syvivio.data.sources.remote.ScheduleRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionManager
import com.syvivio.domain.schedule.CreateScheduleEvent
import com.syvivio.domain.schedule.CreateScheduleEventSeries
import com.syvivio.domain.schedule.EventResponse
import com.syvivio.domain.schedule.ScheduleEvent
import com.syvivio.domain.schedule.ScheduleEventResponse
import com.syvivio.domain.schedule.TeamScheduleResponse
import com.syvivio.domain.schedule.UpdateScheduleEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.syvivio.randomUUID
import com.syvivio.datasource.remote.teams.toBo
import com.syvivio.domain.extensions.parseToLocalDateTime
import com.syvivio.domain.extensions.toFormattedString

/**
 * The dispatcher defaults to Dispatchers.Default, and all nine methods pass it unchanged to
 * wrapApiCall.
 */
class ScheduleRemoteDataSourceImpl(
    private val api: ScheduleApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : ScheduleRemoteDataSource {
    /**
     * The toBo conversion runs inside the wrapped block, so mapping work happens in the same
     * wrapped call as the request.
     */
    override suspend fun getTeamSchedule(teamId: String): Answer<TeamScheduleResponse> =
        wrapApiCall(dispatcher, sessionManager) { api.getTeamSchedule(teamId).toBo() }

    override suspend fun createScheduleEvent(event: CreateScheduleEvent): Answer<ScheduleEvent> =
        wrapApiCall(dispatcher, sessionManager) { api.createScheduleEvent(event.toDto()).toBo() }

    override suspend fun updateScheduleEvent(event: UpdateScheduleEvent): Answer<ScheduleEvent> =
        wrapApiCall(dispatcher, sessionManager) { api.updateScheduleEvent(event.toDto()).toBo() }

    /**
     * The API result is returned as is, with no mapping.
     */
    override suspend fun deleteScheduleEvent(
        teamId: String,
        eventId: Int,
    ): Answer<Unit> =
        wrapApiCall(dispatcher, sessionManager) { api.deleteScheduleEvent(teamId, eventId) }

    /**
     * The team id travels as a separate path argument, because the series DTO built by toDto has
     * no team field.
     */
    override suspend fun createScheduleEventSeries(series: CreateScheduleEventSeries): Answer<Unit> =
        wrapApiCall(dispatcher, sessionManager) { api.createScheduleEventSeries(series.teamId, series.toDto()) }

    override suspend fun deleteScheduleEventSeries(
        teamId: String,
        seriesId: String,
    ): Answer<Unit> =
        wrapApiCall(dispatcher, sessionManager) { api.deleteScheduleEventSeries(teamId, seriesId) }

    /**
     * The chosen response is sent as its enum constant name, and the returned DTO is mapped back
     * through ScheduleEventResponseDto.toBo.
     */
    override suspend fun respondEvent(
        teamId: String,
        eventId: Int,
        response: EventResponse,
    ): Answer<ScheduleEventResponse> =
        wrapApiCall(dispatcher, sessionManager) {
            api
                .respondEvent(
                    teamId,
                    eventId,
                    ScheduleApi.ScheduleEventResponseCreateDto(response.name),
                ).toBo()
        }

    /**
     * Only the event's teamId and id are sent, and the API's String result is passed through
     * unchanged.
     */
    override suspend fun requestAttendance(event: ScheduleEvent): Answer<String> =
        wrapApiCall(dispatcher, sessionManager) { api.requestAttendance(event.teamId, event.id) }
}

/**
 * A null responses list stays null and is not turned into an empty list. A null myResponse also
 * stays null.
 */
fun ScheduleEvent.toDto() = ScheduleEventDto(
    id = id,
    seriesId = seriesId,
    teamId = teamId,
    title = title,
    description = description,
    start = start.toFormattedString(),
    end = end.toFormattedString(),
    location = location,
    color = color.toArgb(),
    createdAt = createdAt.toFormattedString(),
    updatedAt = updatedAt.toFormattedString(),
    responses = responses?.map{ it.toDto() },
    myResponse = myResponse?.toDto()
)
/**
 * Color(Int) reads the int as ARGB, so for example 0xFFFF0000 written by toArgb comes back as
 * opaque red.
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
fun ScheduleEventResponse.toDto() = ScheduleEventResponseDto(
    id = id,
    eventId = eventId,
    userId = userId,
    userName = userName,
    response = response.name,
    updatedAt = updatedAt.toFormattedString()
)
/**
 * EventResponse.valueOf needs the string to match a constant name exactly, including case. Any
 * other value throws IllegalArgumentException.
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
    start = start.toFormattedString(),
    end = end.toFormattedString(),
    location = location,
    color = color.toArgb()
)
/**
 * Each call draws a fresh id, so calling toDto twice on one series gives two different seriesIds.
 * Every day entry keeps its dayOfWeek and its start and end times in minutes.
 */
fun CreateScheduleEventSeries.toDto() = ScheduleEventSeriesCreateDto(
    // a new series gets its id on the client side
    seriesId = randomUUID(),
    title = title,
    description = description,
    start = start.toFormattedString(),
    end = end.toFormattedString(),
    location = location,
    color = color.toArgb(),
    daysOfWeek = daysOfWeek.map { EventDateDataDto(it.dayOfWeek, it.startTimeMinutes, it.endTimeMinutes) }
)
/**
 * Only editable fields are sent. Timestamps and responses are not part of an update.
 */
fun UpdateScheduleEvent.toDto() = UpdateScheduleEventDto(
    eventId = eventId,
    teamId = teamId,
    title = title,
    description = description,
    start = start.toFormattedString(),
    end = end.toFormattedString(),
    location = location,
    color = color.toArgb()
)

/**
 * This is the inverse of CreateScheduleEvent.toDto: strings are parsed back to date-times and the
 * ARGB int is turned back into a Color.
 */
fun ScheduleEventCreateDto.toBo() = CreateScheduleEvent(
    teamId = teamId,
    title = title,
    description = description,
    start = start.parseToLocalDateTime(),
    end = end.parseToLocalDateTime(),
    location = location,
    color = Color(color)
)
/**
 * The team uses the teams package's toBo, and each event is mapped one by one in order.
 */
fun TeamScheduleDto.toBo() = TeamScheduleResponse(
    team = team.toBo(),
    events = events.map { it.toBo() }
)
