/*
 * Saves new notification preferences through the user repository and returns the repository's
 * Answer holding a User.
 */
package com.syvivio.usecases.users

import com.syvivio.data.repositories.UserRepository
import com.syvivio.domain.NotificationPreferences
import com.syvivio.domain.User
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

class UpdateNotificationPreferencesUseCase(private val repository: UserRepository) :
    UseCase<NotificationPreferences, User>() {


    /**
     * The params go to the repository unchanged.
     */
    override suspend fun run(params: NotificationPreferences): Answer<User> {
        return repository.updateNotificationPreferences(params)
    }
}
