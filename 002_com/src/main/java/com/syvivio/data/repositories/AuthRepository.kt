/*
 * Runs sign-in, sign-up, password-restore and push-token calls through the remote source and keeps
 * the results in local stores. Login, sign-up code validation and closed-beta code validation all
 * return a token string; on success each stores it, tells the session manager a session started,
 * then saves the email. The other calls return the remote answer unchanged. Logout clears only
 * local state.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.AuthLocalDataSource
import com.syvivio.data.sources.local.SettingsLocalDataSource
import com.syvivio.data.sources.local.UserLocalDataSource
import com.syvivio.data.sources.remote.AuthRemoteDataSource
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionManager

class AuthRepository(
    private val userLocal: UserLocalDataSource,
    private val settingsLocal: SettingsLocalDataSource,
    private val local: AuthLocalDataSource,
    private val remote: AuthRemoteDataSource,
    private val sessionManager: SessionManager
) {

    suspend fun login(
        email: String,
        password: String
    ): Answer<String> {
        return remote.login(
            email = email,
            password = password
        ).also {
            // Only a Success changes local state; an error answer is returned as-is and leaves the
            // stored token and email untouched.
            if (it is Answer.Success) {
                local.setAccessToken(it.data)
                sessionManager.onSessionStarted()

                userLocal.setUserMail(email)
            }
        }
    }

    fun setMessagingToken(
        token: String
    ) {
        local.setMessagingToken(
            token = token
        )
    }

    /**
     * Sends the stored messaging token together with this installation's UUID.
     */
    suspend fun sendMessagingToken(): Answer<Unit> {
        val token = local.getMessagingToken()
        // A missing token and a null remote result both fall through to the same 404 error, so
        // callers cannot tell the two apart.
        if (token != null) {
            remote.sendMessagingToken(
                installationId = settingsLocal.getInstallationUUID(),
                token = token
            )?.also {
                return it
            }
        }

        return Answer.Error(
            code = 404,
            message = "Messaging token not found"
        )
    }

    /**
     * Identifies the installation only by its UUID; the locally stored messaging token is not
     * cleared.
     */
    suspend fun deleteMessagingToken(): Answer<Unit> {
        return remote.deleteMessagingToken(
            installationId = settingsLocal.getInstallationUUID()
        )
    }

    /**
     * Makes no remote call and does not notify the session manager; the messaging token stays
     * stored.
     */
    fun logout() {
        local.setAccessToken(
            accessToken = null
        )

        userLocal.setUserMail(
            mail = null
        )
    }

    suspend fun requestSignUpCode(
        email: String,
        password: String
    ): Answer<Boolean> {
        return remote.requestSignUpCode(
            email = email,
            password = password
        )
    }

    suspend fun validateSignUpCode(
        email: String,
        code: String
    ): Answer<String> {
        return remote.validateSignUpCode(
            email = email,
            code = code
        ).also {
            if (it is Answer.Success) {
                local.setAccessToken(it.data)
                sessionManager.onSessionStarted()
                userLocal.setUserMail(email)
            }
        }
    }

    suspend fun requestRestorePasswordCode(email: String): Answer<Boolean> {
        return remote.requestRestorePasswordCode(
            email = email
        )
    }

    /**
     * Unlike the code checks that return a token, this one stores nothing, so no session starts
     * here.
     */
    suspend fun validateRestorePasswordCode(
        email: String,
        password: String,
        code: String
    ): Answer<Boolean> {
        return remote.validateRestorePasswordCode(
            email = email,
            password = password,
            code = code
        )
    }

    suspend fun validateCloseBetaCode(
        email: String,
        password: String,
        code: String
    ): Answer<String> {
        return remote.validateCloseBetaCode(
            email = email,
            password = password,
            code = code
        ).also {
            if (it is Answer.Success) {
                local.setAccessToken(it.data)
                sessionManager.onSessionStarted()
                userLocal.setUserMail(email)
            }
        }
    }
}
