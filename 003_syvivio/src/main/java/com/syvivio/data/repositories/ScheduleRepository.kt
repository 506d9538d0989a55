/*
 * Serves each team's schedule from a short-lived memory, so reads repeated within a cooldown can
 * skip the network, and drops that memory after a write succeeds. Reads go through RecentAnswers,
 * keyed by team id, and call the remote source only when needed or when forced. Writes always go
 * straight to the remote source and then pass their result through alsoForgetting. clearSession
 * empties every entry at once.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.remote.ScheduleRemoteDataSource
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionCache
import com.syvivio.domain.schedule.CreateScheduleEvent
import com.syvivio.domain.schedule.CreateScheduleEventSeries
import com.syvivio.domain.schedule.EventResponse
import com.syvivio.domain.schedule.ScheduleEvent
import com.syvivio.domain.schedule.ScheduleEventResponse
import com.syvivio.domain.schedule.TeamScheduleResponse
import com.syvivio.domain.schedule.UpdateScheduleEvent
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration

class ScheduleRepository(private val remote: ScheduleRemoteDataSource, timeSource: TimeSource) : SessionCache {

    /**
     * The remembered team schedules, keyed by team id, with the injected time source measured
     * against READ_COOLDOWN.
     */
    private val recent = RecentAnswers<String, TeamScheduleResponse>(READ_COOLDOWN, timeSource)

    override suspend fun clearSession() = recent.forgetAll()

    /** A team's schedule, answered from memory if it was read recently, unless [force] is set. */
    suspend fun getScheduleEvents(teamId: String, force: Boolean = false): Answer<TeamScheduleResponse> =
        recent.get(teamId, force) { remote.getTeamSchedule(teamId) }

    /**
     * Each write below calls the remote source first. Only a Success clears the team's entry, so a
     * failed write leaves the remembered schedule as it was.
     */
    suspend fun createScheduleEvent(event: CreateScheduleEvent): Answer<ScheduleEvent> =
        remote.createScheduleEvent(event).alsoForgetting(event.teamId)

    suspend fun updateScheduleEvent(event: UpdateScheduleEvent): Answer<ScheduleEvent> =
        remote.updateScheduleEvent(event).alsoForgetting(event.teamId)

    suspend fun deleteScheduleEvent(event: ScheduleEvent): Answer<Unit> =
        remote.deleteScheduleEvent(event.teamId, event.id).alsoForgetting(event.teamId)

    suspend fun createScheduleEventSeries(series: CreateScheduleEventSeries): Answer<Unit> =
        remote.createScheduleEventSeries(series).alsoForgetting(series.teamId)

    /**
     * Series deletion takes no event object, so the given team id serves both for the remote call
     * and for forgetting.
     */
    suspend fun deleteScheduleEventSeries(teamId: String, seriesId: String): Answer<Unit> =
        remote.deleteScheduleEventSeries(teamId, seriesId).alsoForgetting(teamId)

    suspend fun respondEvent(teamId: String, eventId: Int, response: EventResponse): Answer<ScheduleEventResponse> =
        remote.respondEvent(teamId, eventId, response).alsoForgetting(teamId)

    suspend fun requestAttendance(event: ScheduleEvent): Answer<String> =
        remote.requestAttendance(event).alsoForgetting(event.teamId)

    // A successful write makes the team's remembered schedule wrong, so the next get is a fresh read.
    private suspend fun <T> Answer<T>.alsoForgetting(teamId: String): Answer<T> =
        also { if (it is Answer.Success) recent.forget(teamId) }

    private companion object {
        /**
         * Given to RecentAnswers as the window in which a team's schedule may be answered from
         * memory.
         */
        val READ_COOLDOWN = 30.toDuration(DurationUnit.SECONDS)
    }
}
