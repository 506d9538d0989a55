/*
 * Posts analytics event batches and user suggestions as JSON to the configured API base URL. Both
 * calls post, then throw on any non-2xx status, then report whether the server answered 201
 * Created.
 */
package com.syvivio.datasource.remote.analytics

import com.syvivio.SyvivioConfig
import com.syvivio.datasource.remote.base.asHttpException
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

class AnalyticApi(
    private val httpClient: HttpClient,
) {
    suspend fun sendEvents(events: List<AnalyticEventDto>): Boolean {
        // The whole list goes out as one JSON array body in a single request.
        val response = httpClient.post(SyvivioConfig.apiBaseUrl + "/analytic/event") {
            contentType(ContentType.Application.Json)
            setBody(events)
        }
        // Any non-2xx status throws, so false means a 2xx other than 201, such as 200 or 204.
        if (response.status.value !in 200..299) throw response.asHttpException()

        return response.status == HttpStatusCode.Created
    }

    suspend fun sendSuggestion(suggestion: SuggestionDto): Boolean {
        val response = httpClient.post(SyvivioConfig.apiBaseUrl + "/suggestions") {
            contentType(ContentType.Application.Json)
            setBody(suggestion)
        }
        // This uses the same status rule as sendEvents.
        if (response.status.value !in 200..299) throw response.asHttpException()

        return response.status == HttpStatusCode.Created
    }
}
