/*
 * Declares suspend calls that read the current user, check validity, update the nickname or
 * notification preferences, delete the account and complete onboarding.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.NotificationPreferences
import com.syvivio.domain.User
import com.syvivio.domain.base.Answer

interface UserRemoteDataSource {
    suspend fun getUserMe(): Answer<User>

    suspend fun isUserValid(): Answer<Boolean>

    /**
     * nickName is nullable, so null is an accepted argument.
     */
    suspend fun updateNickName(nickName: String?): Answer<User>

    suspend fun deleteAccount(): Answer<Unit>

    suspend fun completeOnboarding(): Answer<Unit>

    suspend fun updateNotificationPreferences(preferences: NotificationPreferences): Answer<User>
}
