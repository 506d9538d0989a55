/*
 * Backs the user remote data source by running each UserApi request inside wrapApiCall with the
 * same dispatcher and session manager, so each of the six operations returns an Answer. Responses
 * carrying a user are turned into domain User objects with toBo, and outgoing notification
 * preferences are turned into DTOs with toDto before sending.
 */
package com.syvivio.datasource.remote.user

import androidx.compose.runtime.internal.StabilityInferred
import com.syvivio.data.sources.remote.UserRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.NotificationPreferences
import com.syvivio.domain.User
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher defaults to Dispatchers.Default, and whichever one is given is passed to every
 * wrapApiCall below.
 */
@StabilityInferred(parameters = 0)
class UserRemoteDataSourceImpl(
    private val api: UserApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : UserRemoteDataSource {

    override suspend fun getUserMe(): Answer<User> =
        wrapApiCall(dispatcher, sessionManager) { api.userMe().toBo() }

    override suspend fun isUserValid(): Answer<Boolean> =
        wrapApiCall(dispatcher, sessionManager) { api.isUserValid() }

    /**
     * nickName may be null and is passed to the API as is; the updated user that comes back is
     * mapped to the domain model.
     */
    override suspend fun updateNickName(nickName: String?): Answer<User> =
        wrapApiCall(dispatcher, sessionManager) { api.updateNickName(nickName).toBo() }

    override suspend fun deleteAccount(): Answer<Unit> =
        wrapApiCall(dispatcher, sessionManager) { api.deleteAccount() }

    override suspend fun completeOnboarding(): Answer<Unit> =
        wrapApiCall(dispatcher, sessionManager) { api.completeOnboarding() }

    override suspend fun updateNotificationPreferences(preferences: NotificationPreferences): Answer<User> =
        wrapApiCall(dispatcher, sessionManager) {
            api.updateNotificationPreferences(preferences.toDto()).toBo()
        }
}
