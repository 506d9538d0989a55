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

/**
 * Each method runs its API call through wrapApiCall on the injected dispatcher with sessionManager
 * and returns the outcome as an Answer. The dispatcher defaults to Dispatchers.Default, and tests
 * can pass their own.
 */
class ScheduleRemoteDataSourceImpl(
    private val api: ScheduleApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : ScheduleRemoteDataSource {
    override suspend fun getTeamSchedule(teamId: String): Answer<TeamScheduleResponse> =
        dispatcher.wrapApiCall(sessionManager) { api.getTeamSchedule(teamId).toBo() }

    override suspend fun createScheduleEvent(event: CreateScheduleEvent): Answer<ScheduleEvent> =
        dispatcher.wrapApiCall(sessionManager) { api.createScheduleEvent(event.toDto()).toBo() }

    override suspend fun updateScheduleEvent(event: UpdateScheduleEvent): Answer<ScheduleEvent> =
        dispatcher.wrapApiCall(sessionManager) { api.updateScheduleEvent(event.toDto()).toBo() }

    override suspend fun deleteScheduleEvent(
        teamId: String,
        eventId: Int,
    ): Answer<Unit> =
        dispatcher.wrapApiCall(sessionManager) { api.deleteScheduleEvent(teamId, eventId) }

    /**
     * The team id is passed as a separate argument, apart from the series converted by toDto(), so
     * it must stay set on series.
     */
    override suspend fun createScheduleEventSeries(series: CreateScheduleEventSeries): Answer<Unit> =
        dispatcher.wrapApiCall(sessionManager) { api.createScheduleEventSeries(series.teamId, series.toDto()) }

    override suspend fun deleteScheduleEventSeries(
        teamId: String,
        seriesId: String,
    ): Answer<Unit> =
        dispatcher.wrapApiCall(sessionManager) { api.deleteScheduleEventSeries(teamId, seriesId) }

    override suspend fun respondEvent(
        teamId: String,
        eventId: Int,
        response: EventResponse,
    ): Answer<ScheduleEventResponse> =
        dispatcher.wrapApiCall(sessionManager) {
            // The server gets response.name as the answer value, so renaming an EventResponse
            // value changes what is sent.
            api
                .respondEvent(
                    teamId,
                    eventId,
                    ScheduleApi.ScheduleEventResponseCreateDto(response.name),
                ).toBo()
        }

    /**
     * Only teamId and id are read from the event. Its other fields have no effect on the request.
     */
    override suspend fun requestAttendance(event: ScheduleEvent): Answer<String> =
        dispatcher.wrapApiCall(sessionManager) { api.requestAttendance(event.teamId, event.id) }
}
