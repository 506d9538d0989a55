/*
 * Wraps the team categories endpoints of the remote API in four suspend calls: bulk replace, list,
 * create and delete. Each call builds its URL from SyvivioConfig.apiBaseUrl and a team id and
 * marks the request as JSON. Any non-success status is thrown as the exception that
 * asHttpException builds. Otherwise the response body is decoded into a CategoryDto or a list of
 * them. No state is kept beyond the injected HttpClient.
 */
package com.syvivio.datasource.remote.categories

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
import io.ktor.http.isSuccess

class CategoryApi(private val httpClient: HttpClient) {

    suspend fun putCategories(
        teamId: String,
        categories: List<CategoryDto>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
    ): List<CategoryDto> {
        val response = httpClient.put("${SyvivioConfig.apiBaseUrl}/teams/${teamId}/categories") {
            contentType(ContentType.Application.Json)
            // The undelete query parameter is sent only when true; false leaves it off the request
            // entirely.
            if (undelete) {
                parameter("undelete", "true")
            }
            // The ids of every category in the body are passed along with the claim, which may be
            // null.
            applyOverwriteClaim(
                overwriteClaim,
                categories.map { it.id },
            )
            setBody(categories)
        }
        // The status is checked before reading the body, so error responses are thrown rather than
        // decoded as categories.
        if (!response.status.isSuccess()) {
            throw response.asHttpException()
        }
        return response.body()
    }

    suspend fun getCategories(
        teamId: String,
    ): List<CategoryDto> {
        val response = httpClient.get("${SyvivioConfig.apiBaseUrl}/teams/${teamId}/categories") {
            contentType(ContentType.Application.Json)
        }
        if (!response.status.isSuccess()) {
            throw response.asHttpException()
        }
        return response.body()
    }

    suspend fun postCategory(
        category: CategoryDto,
    ): CategoryDto {
        // The team segment comes from the category itself, so the DTO must carry its teamId.
        val response = httpClient.post("${SyvivioConfig.apiBaseUrl}/teams/${category.teamId}/categories") {
            contentType(ContentType.Application.Json)
            setBody(category)
        }
        if (!response.status.isSuccess()) {
            throw response.asHttpException()
        }
        return response.body()
    }

    suspend fun deleteCategory(
        teamId: String,
        categoryId: String,
        /** When positive, sent as the If-Match header. */
        baseVersion: Int? = null,
    ): CategoryDto {
        val response = httpClient.delete("${SyvivioConfig.apiBaseUrl}/teams/${teamId}/categories/${categoryId}") {
            contentType(ContentType.Application.Json)
            // Null, zero and negative versions send no header; a version of 3 is sent as If-Match:
            // "3", quoted as an entity tag.
            if (baseVersion != null && baseVersion > 0) {
                header(HttpHeaders.IfMatch, "\"$baseVersion\"")
            }
        }
        if (!response.status.isSuccess()) {
            throw response.asHttpException()
        }
        return response.body()
    }
}
