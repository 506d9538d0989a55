package com.syvivio.datasource.remote.playbooks

import io.ktor.client.statement.HttpResponse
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
 * True when the response carries an `X-SyviVio-Merged` header whose trimmed
 * value is `true` (case-insensitive).
 */
internal fun HttpResponse.isMerged(): Boolean =
    headers["X-SyviVio-Merged"]?.trim()?.equals("true", ignoreCase = true) == true

/** The strong HTTP `ETag` value for a playbook [version] — `"3"` (quoted). */
internal fun versionTag(version: Int): String = "\"$version\""

/**
 * Parses a server `ETag` header back into the playbook version, or `null` when
 * absent, unparseable or not positive. Tolerant of a weak `W/` prefix and the
 * surrounding quotes.
 */
internal fun versionOfTag(tag: String?): Int? =
    tag?.removePrefix("W/")?.removeSurrounding("\"")?.toIntOrNull()?.takeIf { it > 0 }

class PlayBookApi(
    private val httpClient: HttpClient
) {

    suspend fun putGameplan(
        teamId: String,
        playbookId: String,
        gameplan: GameplanDto,
        baseVersion: Int? = null,
        overwriteClaim: OverwriteClaim? = null,
    ): SavedGameplanDto {
        val response = httpClient.put("${SyvivioConfig.apiBaseUrl}/teams/$teamId/playbooks/$playbookId/gameplan") {
            contentType(ContentType.Application.Json)
            // Only a positive version becomes an If-Match precondition; null, zero or a negative
            // value sends the write unconditionally, so the server cannot reject it as stale.
            baseVersion?.takeIf { it > 0 }?.let { header(HttpHeaders.IfMatch, versionTag(it)) }
            // The claim is scoped to this single playbook id, so it covers the gameplan under that
            // playbook only.
            applyOverwriteClaim(overwriteClaim, listOf(playbookId))
            // Every save asks the server to merge, which is why the result reports isMerged
            // rather than assuming the body echoes what was sent.
            header("X-SyviVio-Merge", "1")
            setBody(gameplan)
        }
        // Any status outside 2xx, including redirects, is raised as an exception before the body
        // is read, so callers never receive a partial or error payload as data.
        if (response.status.value !in 200..299) throw response.asHttpException()
        return SavedGameplanDto(
            gameplan = response.body(),
            version = versionOfTag(response.headers[HttpHeaders.ETag]),
            isMerged = response.isMerged(),
        )
    }

    suspend fun putPlayBooks(
        teamId: String,
        playbooks: List<PlayBookDto>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
    ): SavedPlayBooksDto {
        val response = httpClient.put("${SyvivioConfig.apiBaseUrl}/teams/$teamId/playbooks") {
            contentType(ContentType.Application.Json)
            // The flag is sent only when true, so the default request carries no undelete
            // parameter at all.
            if (undelete) parameter("undelete", "true")
            // The claim lists every playbook id in the batch; an empty list sends no ids.
            applyOverwriteClaim(overwriteClaim, playbooks.map { it.id })
            header("X-SyviVio-Merge", "1")
            setBody(playbooks)
        }
        if (response.status.value !in 200..299) throw response.asHttpException()
        return SavedPlayBooksDto(
            playbooks = response.body(),
            isMerged = response.isMerged(),
        )
    }

    suspend fun getPlayBooks(teamId: String): List<PlayBookDto> {
        val response = httpClient.get("${SyvivioConfig.apiBaseUrl}/teams/$teamId/playbooks") {
            contentType(ContentType.Application.Json)
        }
        if (response.status.value !in 200..299) throw response.asHttpException()
        return response.body()
    }

    suspend fun getPlayBook(
        teamId: String,
        playbookId: String
    ): PlayBookDto {
        val response = httpClient.get("${SyvivioConfig.apiBaseUrl}/teams/$teamId/playbooks/$playbookId") {
            contentType(ContentType.Application.Json)
        }
        if (response.status.value !in 200..299) throw response.asHttpException()
        return response.body()
    }

    suspend fun postPlayBooks(
        teamId: String,
        playbooks: List<PlayBookDto>
    ): List<PlayBookDto> {
        val response = httpClient.post("${SyvivioConfig.apiBaseUrl}/teams/$teamId/playbooks") {
            contentType(ContentType.Application.Json)
            setBody(playbooks)
        }
        if (response.status.value !in 200..299) throw response.asHttpException()
        return response.body()
    }

    suspend fun deletePlayBooks(
        teamId: String,
        playbooksId: List<String>,
        baseVersion: Int? = null,
    ): List<PlayBookDto> {
        val response = httpClient.delete("${SyvivioConfig.apiBaseUrl}/teams/$teamId/playbooks") {
            contentType(ContentType.Application.Json)
            // As with the gameplan save, a missing or non-positive version drops the If-Match
            // check.
            baseVersion?.takeIf { it > 0 }?.let { header(HttpHeaders.IfMatch, versionTag(it)) }
            setBody(playbooksId)
        }
        if (response.status.value !in 200..299) throw response.asHttpException()
        return response.body()
    }
}
