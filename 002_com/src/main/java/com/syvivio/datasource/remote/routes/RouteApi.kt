/*
 * Wraps the team route endpoints on the Ktor HttpClient, all at the same /teams/{teamId}/routes
 * path under SyvivioConfig.apiBaseUrl. Each method builds one request with a JSON content type and
 * the verb for its operation. It treats any status outside 200..299 as failure and throws
 * response.asHttpException(); otherwise it decodes the body as a List<RouteDto>. The only state is
 * the injected client.
 */
package com.syvivio.datasource.remote.routes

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

/**
 * Sending lists with setBody and reading them with body<List<RouteDto>>() needs the client to have
 * JSON content negotiation installed.
 */
class RouteApi(private val httpClient: HttpClient) {

    suspend fun putRoute(
        teamId: String,
        routes: List<RouteDto>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
    ): List<RouteDto> {
        val response: HttpResponse =
            httpClient.put(urlString = "${SyvivioConfig.apiBaseUrl}/teams/$teamId/routes") {
                contentType(ContentType.Application.Json)
                // When undelete is false, no query parameter is sent at all, rather than
                // undelete=false.
                if (undelete) parameter("undelete", "true")
                // Passes the ids of every route in the body, in list order, along with the claim,
                // which may be null.
                applyOverwriteClaim(overwriteClaim, routes.map { it.id })
                setBody(routes)
            }

        // A status such as 409 throws before the body is read, so callers get either a decoded
        // list or an exception.
        if (response.status.value !in 200..299) {
            throw response.asHttpException()
        }

        val teamResponse = response.body<List<RouteDto>>()
        return teamResponse
    }

    suspend fun getRoutes(teamId: String): List<RouteDto> {

        val response: HttpResponse =
            httpClient.get(urlString = "${SyvivioConfig.apiBaseUrl}/teams/$teamId/routes") {
                contentType(ContentType.Application.Json)
            }

        if (response.status.value !in 200..299) {
            throw response.asHttpException()
        }

        val teamResponse = response.body<List<RouteDto>>()
        return teamResponse
    }

    /**
     * Unlike putRoute, this call has no undelete or overwrite claim options.
     */
    suspend fun postRoute(teamId: String, routes: List<RouteDto>): List<RouteDto> {
        val response: HttpResponse =
            httpClient.post(urlString = "${SyvivioConfig.apiBaseUrl}/teams/$teamId/routes") {
                contentType(ContentType.Application.Json)
                setBody(routes)
            }
        if (response.status.value !in 200..299) {
            throw response.asHttpException()
        }

        val teamResponse = response.body<List<RouteDto>>()
        return teamResponse
    }

    suspend fun deleteRoute(
        teamId: String,
        routesId: List<String>,
        baseVersion: Int? = null,
    ): List<RouteDto> {
        val response: HttpResponse =
            httpClient.delete(urlString = "${SyvivioConfig.apiBaseUrl}/teams/$teamId/routes") {
                contentType(ContentType.Application.Json)
                // A null, zero or negative baseVersion sends no If-Match header. A baseVersion of
                // 7 sends the quoted value "7", the entity-tag form.
                if (baseVersion != null && baseVersion > 0) {
                    header(HttpHeaders.IfMatch, "\"$baseVersion\"")
                }
                // The body is a JSON array of id strings, not RouteDto objects.
                setBody(routesId)
            }

        if (response.status.value !in 200..299) {
            throw response.asHttpException()
        }

        val teamResponse = response.body<List<RouteDto>>()
        return teamResponse
    }
}
