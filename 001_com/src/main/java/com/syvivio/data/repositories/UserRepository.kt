/*
 * Combines the remote user service with local user and auth storage: most calls go straight to the
 * remote, while login state and mail come from local storage.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.AuthLocalDataSource
import com.syvivio.data.sources.local.UserLocalDataSource
import com.syvivio.data.sources.remote.UserRemoteDataSource
import com.syvivio.domain.NotificationPreferences
import com.syvivio.domain.User
import com.syvivio.domain.base.Answer

class UserRepository(
    private val local: UserLocalDataSource,
    private val remote: UserRemoteDataSource,
    private val authLocal: AuthLocalDataSource,
) {
    suspend fun isUserValid(): Answer<Boolean> = remote.isUserValid()

    fun getUserMail(): String? = local.getUserMail()

    suspend fun getMe(): Answer<User> = remote.getUserMe()

    /**
     * Always succeeds: true when a stored user exists locally, false otherwise, with no remote
     * call.
     */
    suspend fun isUserLoggedIn(): Answer.Success<Boolean> = Answer
        .Loading
        .asSuccess(data = local.getMe() != null)

    suspend fun updateNickName(nickName: String): Answer<User> = remote
        .updateNickName(nickName = nickName)

    suspend fun deleteAccount(): Answer<Unit> =
        remote.deleteAccount().also { answer ->
            if (answer is Answer.Success) {
                // Local token and mail are cleared only after the remote deletion succeeds; on an
                // error both stay in place.
                authLocal.setAccessToken(null)
                local.setUserMail(null)
            }
        }

    suspend fun completeOnboarding(): Answer<Unit> = remote.completeOnboarding()

    suspend fun updateNotificationPreferences(
        preferences: NotificationPreferences,
    ): Answer<User> = remote.updateNotificationPreferences(preferences = preferences)
}
