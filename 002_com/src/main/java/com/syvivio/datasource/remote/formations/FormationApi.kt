/*
 * Wraps the team formations endpoint with Ktor. Each of the four suspend methods builds a request
 * to the same teams/{teamId}/formations URL with a JSON content type and sends it through the
 * injected client. Any status outside 200–299 is thrown as the exception built by asHttpException;
 * otherwise the body is decoded as a list of FormationDto. The class holds only the client, so the
 * methods can be called in any order.
 */
package com.syvivio.datasource.remote.formations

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
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

class FormationApi(
    private val httpClient: HttpClient
) {
    suspend fun putFormations(
        teamId: String,
        formations: List<FormationDto>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
    ): List<FormationDto> {
        val response = httpClient.put {
            url("${SyvivioConfig.apiBaseUrl}/teams/$teamId/formations")
            contentType(ContentType.Application.Json)
            // The query parameter is added only when undelete is true; false sends no parameter at
            // all.
            if (undelete) parameter("undelete", "true")
            // The ids of the formations being written are handed to applyOverwriteClaim together
            // with the claim, which may be null.
            applyOverwriteClaim(overwriteClaim, formations.map { it.id })
            setBody(formations)
        }
        // Only 2xx passes, so a 304 or 409, for example, throws before the body is read.
        if (response.status.value !in 200..299) throw response.asHttpException()
        return response.body()
    }

    suspend fun getFormations(teamId: String): List<FormationDto> {
        val response = httpClient.get {
            url("${SyvivioConfig.apiBaseUrl}/teams/$teamId/formations")
            contentType(ContentType.Application.Json)
        }
        if (response.status.value !in 200..299) throw response.asHttpException()
        return response.body()
    }

    suspend fun postFormations(teamId: String, formations: List<FormationDto>): List<FormationDto> {
        val response = httpClient.post {
            url("${SyvivioConfig.apiBaseUrl}/teams/$teamId/formations")
            contentType(ContentType.Application.Json)
            setBody(formations)
        }
        if (response.status.value !in 200..299) throw response.asHttpException()
        return response.body()
    }

    suspend fun deleteFormations(
        teamId: String,
        formationsId: List<String>,
        baseVersion: Int? = null,
    ): List<FormationDto> {
        val response = httpClient.delete {
            url("${SyvivioConfig.apiBaseUrl}/teams/$teamId/formations")
            contentType(ContentType.Application.Json)
            // Only positive versions are sent as an If-Match precondition
            baseVersion?.takeIf { it > 0 }?.let {
                // A version of 3 is sent as the quoted tag "3".
                header(HttpHeaders.IfMatch, "\"$it\"")
            }
            // The request body holds only the ids, but the response is still decoded as full
            // formations.
            setBody(formationsId)
        }
        if (response.status.value !in 200..299) throw response.asHttpException()
        return response.body()
    }
}
