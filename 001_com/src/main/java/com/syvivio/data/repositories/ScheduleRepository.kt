/*
 * Every schedule call goes straight to the remote data source with no local caching. Its Answer is
 * returned as is, so callers must handle failures themselves.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.remote.ScheduleRemoteDataSource
import com.syvivio.domain.base.Answer
import com.syvivio.domain.schedule.CreateScheduleEvent
import com.syvivio.domain.schedule.CreateScheduleEventSeries
import com.syvivio.domain.schedule.EventResponse
import com.syvivio.domain.schedule.ScheduleEvent
import com.syvivio.domain.schedule.ScheduleEventResponse
import com.syvivio.domain.schedule.TeamScheduleResponse
import com.syvivio.domain.schedule.UpdateScheduleEvent

class ScheduleRepository(private val remote: ScheduleRemoteDataSource) {

    suspend fun getScheduleEvents(teamId: String): Answer<TeamScheduleResponse>
            = remote.getTeamSchedule(teamId)

    suspend fun createScheduleEvent(event: CreateScheduleEvent): Answer<ScheduleEvent>
            = remote.createScheduleEvent(event)

    suspend fun updateScheduleEvent(event: UpdateScheduleEvent): Answer<ScheduleEvent>
            = remote.updateScheduleEvent(event)


    /**
     * Only the event's teamId and id are sent, and the rest of the event plays no part in
     * deletion.
     */
    suspend fun deleteScheduleEvent(event: ScheduleEvent): Answer<Unit>
            = remote.deleteScheduleEvent(event.teamId, event.id)

    suspend fun createScheduleEventSeries(series: CreateScheduleEventSeries): Answer<Unit>
            = remote.createScheduleEventSeries(series)

    suspend fun deleteScheduleEventSeries(teamId: String, seriesId: String): Answer<Unit>
            = remote.deleteScheduleEventSeries(teamId, seriesId)

    /**
     * Unlike deleteScheduleEvent, this takes the team and event ids separately, with the event id
     * as an Int.
     */
    suspend fun respondEvent(teamId: String, eventId: Int, response: EventResponse): Answer<ScheduleEventResponse>
            = remote.respondEvent(teamId, eventId, response)

    /**
     * The whole event is handed to the remote source, and its String result comes back wrapped in
     * Answer.
     */
    suspend fun requestAttendance(event: ScheduleEvent): Answer<String>
            = remote.requestAttendance(event)
}
