/*
 * Wraps the user endpoints under the configured API base URL as suspend calls on a shared Ktor
 * HttpClient. Every method sends a GET or PATCH with a JSON content type. It throws the result of
 * asHttpException for any non-success status, and otherwise decodes the body into UserDto or
 * ignores it. Nickname changes, onboarding completion and account removal all PATCH the same
 * /users/me path and differ only in which PatchUserDto field they set.
 */
package com.syvivio.datasource.remote.user

import com.syvivio.SyvivioConfig
import com.syvivio.datasource.remote.base.asHttpException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class UserApi(private val httpClient: HttpClient) {

    /**
     * Every field defaults to null, so each caller sets only the one value it changes. Whether the
     * unset fields appear in the request body depends on the client's JSON configuration.
     */
    @Serializable
    data class PatchUserDto(
        val name: String? = null,
        val state: String? = null,
        @SerialName("onboarding_completed") val onboardingCompleted: Boolean? = null,
    )

    suspend fun userMe(): UserDto {
        val response = httpClient.get("${SyvivioConfig.apiBaseUrl}/users/me") {
            contentType(ContentType.Application.Json)
        }
        if (!response.status.isSuccess()) throw response.asHttpException()
        return response.body()
    }

    suspend fun isUserValid(): Boolean {
        val response = httpClient.get("${SyvivioConfig.apiBaseUrl}/users/isActive") {
            contentType(ContentType.Application.Json)
        }
        if (!response.status.isSuccess()) throw response.asHttpException()
        // Any non-success status has already thrown by this point, so this is true only for
        // exactly 200. Another 2xx status, such as 204, returns false.
        return response.status == HttpStatusCode.OK
    }

    suspend fun updateNickName(nickName: String?): UserDto {
        val response = httpClient.patch("${SyvivioConfig.apiBaseUrl}/users/me") {
            contentType(ContentType.Application.Json)
            setBody(PatchUserDto(name = nickName))
        }
        if (!response.status.isSuccess()) throw response.asHttpException()
        return response.body()
    }

    suspend fun updateNotificationPreferences(preferences: NotificationPreferencesDto?): UserDto {
        val response = httpClient.patch("${SyvivioConfig.apiBaseUrl}/users/me/notifications") {
            contentType(ContentType.Application.Json)
            setBody(preferences)
        }
        if (!response.status.isSuccess()) throw response.asHttpException()
        return response.body()
    }

    suspend fun completeOnboarding() {
        val response = httpClient.patch("${SyvivioConfig.apiBaseUrl}/users/me") {
            contentType(ContentType.Application.Json)
            setBody(PatchUserDto(onboardingCompleted = true))
        }
        if (!response.status.isSuccess()) throw response.asHttpException()
    }

    // Deletion is done by marking the user's state as "Removed".
    suspend fun deleteAccount() {
        val response = httpClient.patch("${SyvivioConfig.apiBaseUrl}/users/me") {
            contentType(ContentType.Application.Json)
            setBody(PatchUserDto(state = "Removed"))
        }
        if (!response.status.isSuccess()) throw response.asHttpException()
        // Reads the body as Unit, so the response is consumed without decoding any fields.
        response.body<Unit>()
    }
}
