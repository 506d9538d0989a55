/*
 * Wraps the team plays endpoint, which lives at one URL per team, using four HTTP verbs. Each
 * method builds the URL from the configured API base and the team id, and marks the request as
 * JSON. It then turns any status outside the 2xx range into an exception from asHttpException.
 * Otherwise it reads the response body as a list of PlayDto. The only shared state is the injected
 * HttpClient, so calls need no particular order.
 */
package com.syvivio.datasource.remote.plays

import com.syvivio.SyvivioConfig
import com.syvivio.datasource.remote.base.applyOverwriteClaim
import com.syvivio.datasource.remote.base.asHttpException
import com.syvivio.domain.base.OverwriteClaim
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

/**
 * REST access to the team plays catalog.
 */
class PlayApi(private val httpClient: HttpClient) {

    /**
     * `PUT /teams/{teamId}/plays`. Pass `undelete = true` to add the
     * `undelete` query parameter. [overwriteClaim] is applied for the ids of
     * [plays].
     */
    suspend fun putPlays(
        teamId: String,
        plays: List<PlayDto>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
    ): List<PlayDto> {
        val url = "${SyvivioConfig.apiBaseUrl}/teams/$teamId/plays"
        val response = httpClient.put(url) {
            contentType(ContentType.Application.Json)
            if (undelete) {
                parameter("undelete", "true")
            }
            // The claim receives the ids taken from plays, one per entry in list order, so an
            // empty list passes no ids.
            applyOverwriteClaim(overwriteClaim, plays.map { it.id })
            setBody(plays)
        }
        // A status such as 304 or 409 throws here before the body is read, so callers only ever
        // get a parsed list from a 2xx reply.
        if (response.status.value !in 200..299) throw response.asHttpException()
        return response.body()
    }

    /**
     * `GET /teams/{teamId}/plays`.
     */
    suspend fun getPlays(teamId: String): List<PlayDto> {
        val url = "${SyvivioConfig.apiBaseUrl}/teams/$teamId/plays"
        val response = httpClient.get(url) {
            contentType(ContentType.Application.Json)
        }
        if (response.status.value !in 200..299) throw response.asHttpException()
        return response.body()
    }

    /**
     * `POST /teams/{teamId}/plays`. Sends [plays] and returns the plays from
     * the response body.
     */
    suspend fun postPlays(
        teamId: String,
        plays: List<PlayDto>,
    ): List<PlayDto> {
        val url = "${SyvivioConfig.apiBaseUrl}/teams/$teamId/plays"
        // Unlike putPlays, this sends no undelete parameter and no overwrite claim.
        val response = httpClient.post(url) {
            contentType(ContentType.Application.Json)
            setBody(plays)
        }
        if (response.status.value !in 200..299) throw response.asHttpException()
        return response.body()
    }

    /**
     * `DELETE /teams/{teamId}/plays`. Sends an `If-Match` header with
     * [baseVersion] when it is positive.
     */
    suspend fun deletePlays(
        teamId: String,
        playsId: List<String>,
        baseVersion: Int? = null,
    ): List<PlayDto> {
        val url = "${SyvivioConfig.apiBaseUrl}/teams/$teamId/plays"
        val response = httpClient.delete(url) {
            contentType(ContentType.Application.Json)
            // A null, zero or negative baseVersion sends no If-Match header, so the delete is
            // unconditional. For 7, the header value is "7" in quotes, the quoted entity-tag form.
            if (baseVersion != null && baseVersion > 0) {
                header(HttpHeaders.IfMatch, "\"$baseVersion\"")
            }
            // The body is the bare list of id strings, yet the reply is still parsed as full
            // PlayDto objects.
            setBody(playsId)
        }
        if (response.status.value !in 200..299) throw response.asHttpException()
        return response.body()
    }
}
