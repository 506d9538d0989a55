/*
 * Reads and writes a team's combo list on the remote API through a shared Ktor client. There is
 * one suspend call per HTTP verb, and all of them use the same /teams/{teamId}/combos path. Every
 * call sends JSON and, on any 2xx status, decodes the reply body as a list of ComboDto. Any other
 * status is turned into the exception from asHttpException and thrown, so a caller gets either the
 * list or an exception.
 */
package com.syvivio.datasource.remote.combos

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
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

class ComboApi(private val httpClient: HttpClient) {


    suspend fun putCombos(
        teamId: String, combos: List<ComboDto>, undelete: Boolean = false, overwriteClaim: OverwriteClaim? = null
    ): List<ComboDto> {
        val response: HttpResponse = httpClient.put("${SyvivioConfig.apiBaseUrl}/teams/${teamId}/combos") {
            contentType(ContentType.Application.Json)
            // The undelete flag is only added to the query when true, so false sends no parameter
            // at all.
            if (undelete) {
                parameter("undelete", "true")
            }
            // The overwrite claim is given the ids of every combo in the body.
            applyOverwriteClaim(overwriteClaim, combos.map { it.id })
            setBody(combos)
        }
        if (response.status.value in 200..299) {
            return response.body()
        } else {
            throw response.asHttpException()
        }
    }

    suspend fun getCombos(teamId: String): List<ComboDto> {
        val response: HttpResponse = httpClient.get("${SyvivioConfig.apiBaseUrl}/teams/${teamId}/combos") {
            contentType(ContentType.Application.Json)
        }
        if (response.status.value in 200..299) {
            return response.body()
        } else {
            throw response.asHttpException()
        }
    }

    suspend fun postCombos(teamId: String, combos: List<ComboDto>): List<ComboDto> {
        val response: HttpResponse = httpClient.post("${SyvivioConfig.apiBaseUrl}/teams/${teamId}/combos") {
            contentType(ContentType.Application.Json)
            setBody(combos)
        }
        if (response.status.value in 200..299) {
            return response.body()
        } else {
            throw response.asHttpException()
        }
    }


    suspend fun deleteCombos(teamId: String, combosId: List<String>, baseVersion: Int? = null): List<ComboDto> {
        val res = httpClient.delete("${SyvivioConfig.apiBaseUrl}/teams/${teamId}/combos") {
            contentType(ContentType.Application.Json)
            baseVersion?.let {
                // Null, zero or negative versions send no If-Match; baseVersion 7 sends the quoted
                // value "7".
                if (it > 0) header(HttpHeaders.IfMatch, "\"$it\"")
            }
            // The body holds only the ids, yet the reply is still decoded as full ComboDto
            // objects.
            setBody(combosId)
        }
        if (res.status.value in 200..299) {
            return res.body()
        } else {
            throw res.asHttpException()
        }
    }
}
