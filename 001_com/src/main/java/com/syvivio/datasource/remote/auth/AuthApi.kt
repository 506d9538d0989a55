/*
 * Wraps the account endpoints of the remote API as suspend functions over one shared Ktor
 * HttpClient. These cover sign-in, sign-up codes, password restore, closed-beta codes and
 * push-messaging token registration. Each call sends a JSON POST or DELETE to a path under
 * SyvivioConfig.apiBaseUrl. Any status outside 2xx is thrown as the exception built by
 * asHttpException, so callers get a value only on success. Every request that carries a password
 * sends the Base64 of its SHA-256 digest instead of the typed text, and the nested serializable
 * classes are the request bodies.
 */
package com.syvivio.datasource.remote.auth

import com.syvivio.SyvivioConfig
import com.syvivio.datasource.local.auth.LoginResponseDto
import com.syvivio.datasource.remote.base.asHttpException
import io.github.andreypfau.kotlinx.crypto.sha256
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.util.encodeBase64
import kotlinx.serialization.Serializable

class AuthApi(private val httpClient: HttpClient) {

    suspend fun login(
        email: String,
        password: String
    ): LoginResponseDto {
        val result = httpClient.post(SyvivioConfig.apiBaseUrl + "/login") {
            contentType(ContentType.Application.Json)
            // The No-Authentication header, with an empty value, is set on every call made before
            // sign-in; the two messaging-token calls below leave it out.
            header("No-Authentication", "")
            // The password is hashed from its UTF-8 bytes, and the 32-byte digest always encodes
            // to 44 Base64 characters ending in one '=', whatever the password length.
            setBody(
                LoginRequest(
                    email = email,
                    password = sha256(password.encodeToByteArray()).encodeBase64()
                )
            )
        }
        // Only 200 to 299 decodes the body as LoginResponseDto; any other status, such as 401 or
        // 500, throws instead, so no partially read response reaches the caller.
        when (result.status.value) {
            in 200..299 -> return result.body<LoginResponseDto>()
            else -> throw result.asHttpException()
        }
    }

    suspend fun requestSignUpCode(
        email: String,
        password: String
    ): Boolean {
        val result = httpClient.post(SyvivioConfig.apiBaseUrl + "/requestSignUpCode") {
            contentType(ContentType.Application.Json)
            header("No-Authentication", "")
            setBody(
                LoginRequest(
                    email = email,
                    password = sha256(password.encodeToByteArray()).encodeBase64()
                )
            )
        }
        // The returned Boolean can only be true here; a failure reaches the caller as a thrown
        // exception, not as false.
        if (result.status.isSuccess()) {
            return result.status.isSuccess()
        } else {
            throw result.asHttpException()
        }
    }

    /**
     * Sends the code as given, with no hashing, and on success returns the same LoginResponseDto
     * shape as login.
     */
    suspend fun validateSignUpCode(
        email: String,
        code: String
    ): LoginResponseDto {
        val result = httpClient.post(SyvivioConfig.apiBaseUrl + "/validateSignUpCode") {
            contentType(ContentType.Application.Json)
            header("No-Authentication", "")
            setBody(ValidateSignUpCodeRequest(email = email, code = code))
        }
        when (result.status.value) {
            in 200..299 -> return result.body<LoginResponseDto>()
            else -> throw result.asHttpException()
        }
    }

    suspend fun requestRestorePasswordCode(email: String): Boolean {
        val result = httpClient.post(SyvivioConfig.apiBaseUrl + "/requestRestorePasswordCode") {
            contentType(ContentType.Application.Json)
            header("No-Authentication", "")
            // Unlike the other calls, the body is the email string itself rather than an object
            // with an email field.
            setBody(email)
        }
        if (result.status.isSuccess()) {
            return result.status.isSuccess()
        } else {
            throw result.asHttpException()
        }
    }

    suspend fun validateRestorePasswordCode(
        email: String,
        password: String,
        code: String
    ): Boolean {
        val result = httpClient.post(SyvivioConfig.apiBaseUrl + "/validateRestorePasswordCode") {
            contentType(ContentType.Application.Json)
            header("No-Authentication", "")
            setBody(
                ValidateRestorePasswordCodeRequest(
                    email = email,
                    password = sha256(password.encodeToByteArray()).encodeBase64(),
                    code = code
                )
            )
        }
        // As with requestSignUpCode, the result is true or an exception, never false.
        return when (result.status.value) {
            in 200..299 -> return result.status.isSuccess()
            else -> throw result.asHttpException()
        }
    }

    /**
     * On success this returns a LoginResponseDto, just as login does, after sending the hashed
     * password together with the code.
     */
    suspend fun validateCloseBetaCode(
        email: String,
        password: String,
        code: String
    ): LoginResponseDto {
        val result = httpClient.post(SyvivioConfig.apiBaseUrl + "/validateCloseBetaCode") {
            contentType(ContentType.Application.Json)
            header("No-Authentication", "")
            setBody(
                ValidateCloseBetaRequest(
                    email = email,
                    password = sha256(password.encodeToByteArray()).encodeBase64(),
                    code = code
                )
            )
        }
        when (result.status.value) {
            in 200..299 -> return result.body<LoginResponseDto>()
            else -> throw result.asHttpException()
        }
    }

    suspend fun sendMessagingToken(installationUUID: String, token: String) {
        val result = httpClient.post(SyvivioConfig.apiBaseUrl + "/messaging/token") {
            contentType(ContentType.Application.Json)
            setBody(PostMessagingTokenDto(installationUUID, token))
        }
        // Returns Unit for any 2xx status and throws otherwise.
        if (result.status.value in 200..299) return else throw result.asHttpException()
    }

    suspend fun deleteMessagingToken(installationUUID: String) {
        val result = httpClient.delete(SyvivioConfig.apiBaseUrl + "/messaging/token") {
            contentType(ContentType.Application.Json)
            // The DELETE carries the bare installation UUID string as its body instead of a
            // wrapping object.
            setBody(installationUUID)
        }
        if (result.status.value in 200..299) return else throw result.asHttpException()
    }

    /**
     * The property names of these request classes become the JSON keys, so renaming a property
     * changes what the server receives.
     */
    @Serializable
    data class ValidateCloseBetaRequest(
        val email: String,
        val password: String,
        val code: String
    )

    @Serializable
    data class ValidateSignUpCodeRequest(
        val email: String,
        val code: String
    )

    @Serializable
    data class ValidateRestorePasswordCodeRequest(
        val email: String,
        val password: String,
        val code: String
    )

    @Serializable
    data class PostMessagingTokenDto(
        val installationUUID: String,
        val token: String
    )

    @Serializable
    data class LoginRequest(
        val email: String,
        val password: String
    )
}
