package com.syvivio.datasource.remote.history

import com.syvivio.SyvivioConfig
import com.syvivio.datasource.remote.base.applyOverwriteClaim
import com.syvivio.datasource.remote.base.asHttpException
import com.syvivio.domain.base.OverwriteClaim
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonElement

/**
 * Version-history endpoints. Any non-2xx response is thrown as the exception built by
 * [asHttpException].
 */
class HistoryApi(private val httpClient: HttpClient) {

    /** GET versions of one document. [before]/[limit] are optional paging knobs. */
    suspend fun getVersions(
        teamId: String,
        type: String,
        id: String,
        before: Int?,
        limit: Int?,
    ): List<ContentVersionDto> {
        val resp = httpClient.get(versionsUrl(teamId, type, id)) {
            contentType(ContentType.Application.Json)
            // Null paging values add no query parameter, so the server's own defaults apply.
            before?.let { parameter("before", it) }
            limit?.let { parameter("limit", it) }
        }
        // The status is checked before decoding, so an error body is never parsed as a version
        // list.
        if (resp.status.value !in 200..299) throw resp.asHttpException()
        return resp.body<List<ContentVersionDto>>()
    }

    /** GET one version with its full body. */
    suspend fun getVersion(
        teamId: String,
        type: String,
        id: String,
        version: Int,
    ): ContentVersionDetailDto {
        val resp = httpClient.get("${versionsUrl(teamId, type, id)}/$version") {
            contentType(ContentType.Application.Json)
        }
        if (resp.status.value !in 200..299) throw resp.asHttpException()
        return resp.body<ContentVersionDetailDto>()
    }

    /**
     * POST restore of [version]. A positive [ifMatch] is sent as a quoted `If-Match` header.
     * Returns the response body as raw [JsonElement].
     */
    suspend fun restore(
        teamId: String,
        type: String,
        id: String,
        version: Int,
        ifMatch: Int?,
        overwriteClaim: OverwriteClaim? = null,
    ): JsonElement {
        val resp = httpClient.post("${versionsUrl(teamId, type, id)}/$version/restore") {
            contentType(ContentType.Application.Json)
            // Zero and negative values are dropped, so no If-Match header is sent and the restore
            // is not conditional; a value of 7 goes out as the quoted entity tag "7".
            ifMatch?.takeIf { it > 0 }?.let { header(HttpHeaders.IfMatch, "\"$it\"") }
            // The claim is scoped to this single document id, the only item a restore changes.
            applyOverwriteClaim(overwriteClaim, listOf(id))
        }
        if (resp.status.value !in 200..299) throw resp.asHttpException()
        return resp.body<JsonElement>()
    }

    /**
     * Ids are inserted into the path unencoded, so callers must pass values that are already valid
     * path segments.
     */
    private fun versionsUrl(teamId: String, type: String, id: String): String =
        "${SyvivioConfig.apiBaseUrl}/teams/$teamId/$type/$id/versions"
}
