/*
 * Fetches the app configuration with one GET to the configured API base URL plus /app-config. A
 * 2xx body is deserialized into AppConfigDto; any other status throws the exception built by
 * asHttpException.
 */
package com.syvivio.datasource.remote.appconfig

import com.syvivio.SyvivioConfig
import com.syvivio.datasource.remote.base.asHttpException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType

class AppConfigApi(
    private val httpClient: HttpClient
) {

    suspend fun getAppConfig(): AppConfigDto {
        val httpResponse: HttpResponse = httpClient.prepareGet("${SyvivioConfig.apiBaseUrl}/app-config") {
            contentType(ContentType.Application.Json)
        }.execute()

        // Statuses 200 through 299 inclusive count as success, so 199 or 300 and up both throw.
        return if (httpResponse.status.value in 200..299) {
            httpResponse.body()
        } else {
            throw httpResponse.asHttpException()
        }
    }
}
