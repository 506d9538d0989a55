/*
 * Wraps the server's team publication endpoints (list, create, update, delete and survey voting)
 * as suspend calls on the shared Ktor HttpClient. Each method builds its URL from
 * SyvivioConfig.apiBaseUrl and the team and publication ids, and marks the request as JSON. It
 * then checks that the status is in 200..299 before decoding the body into a DTO. Any other status
 * is thrown as the exception built by asHttpException.
 */
package com.syvivio.datasource.remote.publications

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

class PublicationApi(private val httpClient: HttpClient) {

    suspend fun getTeamPublications(teamId: String): List<TeamPublicationDto> {
        val response =
            httpClient.get("${SyvivioConfig.apiBaseUrl}/teams/$teamId/publications") {
                contentType(ContentType.Application.Json)
            }
        // A status such as 404 or 500 throws here, so the body is decoded only for success
        // responses.
        if (response.status.value !in 200..299) throw response.asHttpException()
        return response.body()
    }

    suspend fun createTeamPublication(publication: TeamPublicationCreateDto): TeamPublicationDto {
        val response =
            httpClient.post("${SyvivioConfig.apiBaseUrl}/teams/${publication.teamId}/publications") {
                contentType(ContentType.Application.Json)
                setBody(publication)
            }
        if (response.status.value !in 200..299) throw response.asHttpException()
        return response.body()
    }

    suspend fun updateTeamPublication(publication: TeamPublicationDto): TeamPublicationDto {
        val response =
            httpClient.put("${SyvivioConfig.apiBaseUrl}/teams/${publication.teamId}/publications/${publication.id}") {
                contentType(ContentType.Application.Json)
                setBody(publication)
            }
        if (response.status.value !in 200..299) throw response.asHttpException()
        return response.body()
    }

    suspend fun deleteTeamPublication(teamId: String, publicationId: Int) {
        val response =
            httpClient.delete("${SyvivioConfig.apiBaseUrl}/teams/$teamId/publications/$publicationId") {
                contentType(ContentType.Application.Json)
            }
        // No body is read here, so a 2xx status is the only sign of success.
        if (response.status.value !in 200..299) throw response.asHttpException()
    }

    suspend fun voteSurvey(
        teamId: String,
        publicationId: Int,
        optionIds: List<Int>
    ): TeamPublicationDto {
        val response =
            httpClient.post("${SyvivioConfig.apiBaseUrl}/teams/$teamId/publications/$publicationId/vote") {
                contentType(ContentType.Application.Json)
                // The chosen option ids are wrapped in SurveyVoteRequestDto rather than sent as a
                // bare list.
                setBody(SurveyVoteRequestDto(optionIds))
            }

        if (response.status.value !in 200..299) throw response.asHttpException()
        // The response is decoded as the publication after the vote.
        return response.body()
    }
}
