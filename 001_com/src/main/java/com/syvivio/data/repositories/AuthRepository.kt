/*
 * Handles sign-in and sign-up against a remote source and keeps the resulting session in local
 * stores. Login, sign-up code validation and close-beta code validation save the email and
 * returned token only on success, and logout clears both. The other calls forward to the remote
 * source and return its Answer unchanged. A messaging token is first stored locally, then later
 * sent or deleted under the installation UUID.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.AuthLocalDataSource
import com.syvivio.data.sources.local.SettingsLocalDataSource
import com.syvivio.data.sources.local.UserLocalDataSource
import com.syvivio.data.sources.remote.AuthRemoteDataSource
import com.syvivio.domain.base.Answer

class AuthRepository(
    private val userLocal: UserLocalDataSource,
    private val settingsLocal: SettingsLocalDataSource,
    private val local: AuthLocalDataSource,
    private val remote: AuthRemoteDataSource,
) {

    /**
     * On an error the Answer is returned as is and no local state is written.
     */
    suspend fun login(email: String, password: String): Answer<String> {
        val loginResult = remote.login(email, password)
        if (loginResult is Answer.Success) {
            userLocal.setUserMail(email)
            local.setAccessToken(loginResult.data)
        }
        return loginResult
    }

    fun setMessagingToken(token: String) {
        local.setMessagingToken(token)
    }

    /**
     * Makes a remote call only if a messaging token is stored locally; otherwise it returns a
     * local 404 Error.
     */
    suspend fun sendMessagingToken(): Answer<Unit> {
        local.getMessagingToken()?.let { messagingToken ->
            settingsLocal.getInstallationUUID().let { installationUUID ->
                remote.sendMessagingToken(installationUUID, messagingToken)
            }?.let { answer -> return answer }
        }
        return Answer.Error(404, "Messaging token not found")
    }

    /**
     * Does not check whether a messaging token is stored; it deletes by installation UUID alone.
     */
    suspend fun deleteMessagingToken(): Answer<Unit> {
        val installationUUID = settingsLocal.getInstallationUUID()
        return remote.deleteMessagingToken(installationUUID)
    }

    /**
     * Only local state is cleared: there is no remote call, and the stored messaging token stays.
     */
    fun logout() {
        local.setAccessToken(null)
        userLocal.setUserMail(null)
    }

    suspend fun requestSignUpCode(email: String, password: String): Answer<Boolean> {
        return remote.requestSignUpCode(email, password)
    }

    /**
     * On success this stores the email and token just as login does.
     */
    suspend fun validateSignUpCode(email: String, code: String): Answer<String> {
        return remote.validateSignUpCode(email, code).let { answer ->
            if (answer is Answer.Success) {
                userLocal.setUserMail(email)
                local.setAccessToken(answer.data)
            }
            answer
        }
    }

    suspend fun requestRestorePasswordCode(email: String): Answer<Boolean> {
        return remote.requestRestorePasswordCode(email)
    }

    suspend fun validateRestorePasswordCode(email: String, password: String, code: String): Answer<Boolean> {
        return remote.validateRestorePasswordCode(email, password, code)
    }

    /**
     * On success this stores the email and token just as login does.
     */
    suspend fun validateCloseBetaCode(email: String, password: String, code: String): Answer<String> {
        return remote.validateCloseBetaCode(email, password, code).let { answer ->
            if (answer is Answer.Success) {
                userLocal.setUserMail(email)
                local.setAccessToken(answer.data)
            }
            answer
        }
    }
}
