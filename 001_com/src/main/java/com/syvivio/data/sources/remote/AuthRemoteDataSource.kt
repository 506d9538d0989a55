/*
 * Declares suspend calls for login, sign-up, password reset, closed-beta codes and messaging-token
 * registration, each returning an Answer.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.base.Answer

interface AuthRemoteDataSource {
    suspend fun login(
        email: String,
        password: String,
    ): Answer<String>

    /**
     * Returns Boolean, while validateSignUpCode, given the same email and a code, returns a
     * String.
     */
    suspend fun requestSignUpCode(
        email: String,
        password: String,
    ): Answer<Boolean>

    suspend fun validateSignUpCode(
        email: String,
        code: String,
    ): Answer<String>

    // Password reset (two-step)
    suspend fun requestRestorePasswordCode(
        email: String,
    ): Answer<Boolean>

    /**
     * Only this reset step carries the password, together with the email and code.
     */
    suspend fun validateRestorePasswordCode(
        email: String,
        password: String,
        code: String,
    ): Answer<Boolean>

    suspend fun validateCloseBetaCode(
        email: String,
        password: String,
        code: String,
    ): Answer<String>

    suspend fun sendMessagingToken(
        installationId: String,
        token: String,
    ): Answer<Unit>

    /**
     * Takes only the installationId, which sendMessagingToken pairs with a token.
     */
    suspend fun deleteMessagingToken(installationId: String): Answer<Unit>
}
