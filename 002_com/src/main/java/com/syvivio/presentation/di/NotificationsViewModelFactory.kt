/*
 * Constructs a NotificationsViewModel from two user use cases, one reading the current user and
 * one saving notification preferences, both taken from the provided scope. Values passed at
 * injection time are never read.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.setting.NotificationsViewModel
import com.syvivio.usecases.users.GetMeUseCase
import com.syvivio.usecases.users.UpdateNotificationPreferencesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class NotificationsViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(factory: Scope, it: ParametersHolder): Any {
        val getMeUseCase = factory.get<GetMeUseCase>()
        val updateNotificationPreferencesUseCase = factory.get<UpdateNotificationPreferencesUseCase>()
        return NotificationsViewModel(
            getMeUseCase = getMeUseCase,
            updateNotificationPreferencesUseCase = updateNotificationPreferencesUseCase,
        )
    }
}
