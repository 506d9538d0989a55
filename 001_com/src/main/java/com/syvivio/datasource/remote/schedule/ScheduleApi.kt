/*
 * Wraps a Ktor HttpClient to read and change a team's schedule: single events, recurring series,
 * member responses and attendance requests. Each method builds a path under
 * teams/{teamId}/schedule, adds a JSON body when it has one, then either decodes the reply into
 * its declared return type or throws. The methods share no state beyond the injected client, so
 * they can be called in any order.
 */
package com.syvivio.datasource.remote.schedule

import com.syvivio.SyvivioConfig
import com.syvivio.datasource.remote.base.asHttpException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.Serializable

/**
 * Remote access to a team's schedule. Every call builds its URL from SyvivioConfig.apiBaseUrl and
 * treats only 2xx as success; any other status is rethrown through asHttpException, so callers see
 * one exception path.
 */
class ScheduleApi(private val httpClient: HttpClient) {
    suspend fun getTeamSchedule(teamId: String): TeamScheduleDto {
        // The JSON content type is set even though a GET carries no body; body() picks the decode
        // target from the return type, TeamScheduleDto.
        val response = httpClient.get("${SyvivioConfig.apiBaseUrl}/teams/$teamId/schedule") {
            contentType(ContentType.Application.Json)
        }
        return if (response.status.value in 200..299) {
            response.body()
        } else {
            throw response.asHttpException()
        }
    }

    suspend fun createScheduleEvent(event: ScheduleEventCreateDto): ScheduleEventDto {
        // The team id in the path is read from the DTO itself, so the URL and the posted body
        // always name the same team.
        val response = httpClient.post("${SyvivioConfig.apiBaseUrl}/teams/${event.teamId}/schedule") {
            contentType(ContentType.Application.Json)
            setBody(event)
        }
        return if (response.status.value in 200..299) {
            response.body()
        } else {
            throw response.asHttpException()
        }
    }

    suspend fun updateScheduleEvent(event: UpdateScheduleEventDto): ScheduleEventDto {
        val response =
            httpClient.put("${SyvivioConfig.apiBaseUrl}/teams/${event.teamId}/schedule/${event.eventId}") {
                contentType(ContentType.Application.Json)
                setBody(event)
            }
        return if (response.status.value in 200..299) {
            response.body()
        } else {
            throw response.asHttpException()
        }
    }

    /**
     * Returns Unit, so success means only that no exception was thrown; any reply body is never
     * read.
     */
    suspend fun deleteScheduleEvent(teamId: String, eventId: Int) {
        val response = httpClient.delete("${SyvivioConfig.apiBaseUrl}/teams/$teamId/schedule/$eventId") {
            contentType(ContentType.Application.Json)
        }
        if (response.status.value !in 200..299) {
            throw response.asHttpException()
        }
    }

    /**
     * Unlike createScheduleEvent, the team id is a separate argument rather than a DTO field, and
     * nothing about the created series is returned.
     */
    suspend fun createScheduleEventSeries(teamId: String, series: ScheduleEventSeriesCreateDto) {
        val response = httpClient.post("${SyvivioConfig.apiBaseUrl}/teams/$teamId/schedule/series") {
            contentType(ContentType.Application.Json)
            setBody(series)
        }
        if (response.status.value !in 200..299) {
            throw response.asHttpException()
        }
    }

    suspend fun deleteScheduleEventSeries(teamId: String, seriesId: String) {
        // Series ids are Strings here while single event ids are Ints, so the two delete paths
        // cannot be swapped by type.
        val response = httpClient.delete("${SyvivioConfig.apiBaseUrl}/teams/$teamId/schedule/series/$seriesId") {
            contentType(ContentType.Application.Json)
        }
        if (response.status.value !in 200..299) {
            throw response.asHttpException()
        }
    }

    /**
     * The parameter is named response, so the HTTP reply is held in result instead.
     */
    suspend fun respondEvent(
        teamId: String,
        eventId: Int,
        response: ScheduleEventResponseCreateDto
    ): ScheduleEventResponseDto {
        val result =
            httpClient.put("${SyvivioConfig.apiBaseUrl}/teams/$teamId/schedule/$eventId/response") {
                contentType(ContentType.Application.Json)
                setBody(response)
            }
        return if (result.status.value in 200..299) {
            result.body()
        } else {
            throw result.asHttpException()
        }
    }

    /**
     * body() decodes to String here, so the caller gets the raw reply text rather than a parsed
     * DTO.
     */
    suspend fun requestAttendance(teamId: String, eventId: Int): String {
        val response =
            httpClient.post("${SyvivioConfig.apiBaseUrl}/teams/$teamId/schedule/$eventId/requestAttendance") {
                contentType(ContentType.Application.Json)
            }
        return if (response.status.value in 200..299) {
            response.body()
        } else {
            throw response.asHttpException()
        }
    }

    /**
     * Request body for respondEvent, serialized as a JSON object with one key, response.
     */
    @Serializable
    data class ScheduleEventResponseCreateDto(
        val response: String
    )
}
