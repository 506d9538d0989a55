package com.syvivio.data.sources.remote

import com.syvivio.domain.base.Answer
import com.syvivio.domain.schedule.CreateScheduleEvent
import com.syvivio.domain.schedule.CreateScheduleEventSeries
import com.syvivio.domain.schedule.EventResponse
import com.syvivio.domain.schedule.ScheduleEvent
import com.syvivio.domain.schedule.ScheduleEventResponse
import com.syvivio.domain.schedule.TeamScheduleResponse
import com.syvivio.domain.schedule.UpdateScheduleEvent

/**
 * Event ids are Int while series ids are String; the two kinds of id are not interchangeable.
 */
interface ScheduleRemoteDataSource {
    /**
     * Retrieves complete schedule data for a team.
     * @param teamId The team identifier
     * @return Answer containing the team schedule
     */
    suspend fun getTeamSchedule(teamId: String): Answer<TeamScheduleResponse>

    /**
     * Creates a one-time scheduled event.
     * @param event CreateScheduleEvent data
     * @return Answer containing the created event
     */
    suspend fun createScheduleEvent(event: CreateScheduleEvent): Answer<ScheduleEvent>

    /**
     * Updates a scheduled event.
     * @param event UpdateScheduleEvent data
     * @return Answer containing the updated event
     */
    suspend fun updateScheduleEvent(event: UpdateScheduleEvent): Answer<ScheduleEvent>

    /**
     * Deletes a one-time scheduled event.
     * @param teamId The team identifier
     * @param eventId The event identifier
     * @return Answer indicating success or error
     */
    suspend fun deleteScheduleEvent(
        teamId: String,
        eventId: Int,
    ): Answer<Unit>

    /**
     * Creates a recurring event series.
     * @param series CreateScheduleEventSeries data
     * @return Answer indicating success or error
     */
    suspend fun createScheduleEventSeries(series: CreateScheduleEventSeries): Answer<Unit>

    /**
     * Deletes a recurring event series.
     * @param teamId The team identifier
     * @param seriesId The series identifier
     * @return Answer indicating success or error
     */
    suspend fun deleteScheduleEventSeries(
        teamId: String,
        seriesId: String,
    ): Answer<Unit>

    /**
     * Submits a user response to a schedule event.
     * @param teamId The team identifier
     * @param eventId The event identifier
     * @param response EventResponse data
     * @return Answer containing the stored response
     */
    suspend fun respondEvent(
        teamId: String,
        eventId: Int,
        response: EventResponse,
    ): Answer<ScheduleEventResponse>
    /**
     * Takes the whole ScheduleEvent rather than ids, and returns a String, unlike the other calls
     * in this interface.
     */
    suspend fun requestAttendance(event: ScheduleEvent): Answer<String>
}
