/*
 * Sends account operations such as profile fetch, nickname, onboarding and notification changes
 * straight to the remote source and returns its Answer unchanged. The cached profile and stored
 * mail are read from the local store. Account deletion is the only operation that also changes
 * local state afterwards.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.AuthLocalDataSource
import com.syvivio.data.sources.local.UserLocalDataSource
import com.syvivio.data.sources.remote.UserRemoteDataSource
import com.syvivio.domain.NotificationPreferences
import com.syvivio.domain.User
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.StateFlow

class UserRepository(
    private val local: UserLocalDataSource,
    private val remote: UserRemoteDataSource,
    private val authLocal: AuthLocalDataSource,
) {

    suspend fun isUserValid(): Answer<Boolean> = remote.isUserValid()

    val userMailFlow: StateFlow<String?> get() = local.userMailFlow

    val userMail: String? get() = local.getUserMail()

    suspend fun getMe(): Answer<User> = remote.getUserMe()

    suspend fun getCachedMe(): User? = local.getMe()

    /**
     * Decides logged-in purely from whether a cached user exists locally, makes no network call,
     * and wraps the result in Success every time.
     */
    suspend fun isUserLoggedIn(): Answer.Success<Boolean> =
        Answer.Success(local.getMe() != null)

    suspend fun updateNickName(nickName: String): Answer<User> = remote.updateNickName(nickName)

    suspend fun deleteAccount(): Answer<Unit> =
        remote.deleteAccount().also { answer ->
            if (answer is Answer.Success) {
                authLocal.setAccessToken(null)
                local.setUserMail(null)
            }
        }

    suspend fun completeOnboarding(): Answer<Unit> = remote.completeOnboarding()

    suspend fun updateNotificationPreferences(preferences: NotificationPreferences): Answer<User> =
        remote.updateNotificationPreferences(preferences)
}
