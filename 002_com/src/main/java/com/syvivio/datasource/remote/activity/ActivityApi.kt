/*
 * Issues one GET to the team activity path under the configured base URL. Each optional filter
 * becomes a query parameter only when given. A non-2xx status throws from asHttpException, and a
 * success body decodes as a list of activity DTOs.
 */
package com.syvivio.datasource.remote.activity

import com.syvivio.SyvivioConfig
import com.syvivio.datasource.remote.base.asHttpException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.ContentType
import io.ktor.http.contentType

/** Fetches the team activity feed. */
class ActivityApi(private val httpClient: HttpClient) {

    suspend fun getActivity(
        teamId: String,
        before: Long? = null,
        limit: Int? = null,
        entityType: String? = null,
    ): List<TeamActivityDto> = httpClient
        .get("${SyvivioConfig.apiBaseUrl}/teams/$teamId/activity") {
            contentType(ContentType.Application.Json)
            before?.let { parameter("before", it) }
            limit?.let { parameter("limit", it) }
            // A blank entity type is omitted, the same as null.
            entityType?.takeIf { it.isNotBlank() }?.let { parameter("entityType", it) }
        }.apply {
            // Checked before body(), so error responses are never decoded as the list.
            if (status.value !in 200..299) throw asHttpException()
        }.body()
}
