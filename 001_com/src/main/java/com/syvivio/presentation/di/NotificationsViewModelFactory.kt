/*
 * Builds a NotificationsViewModel from two use cases taken from the given Koin scope.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.setting.NotificationsViewModel
import com.syvivio.usecases.users.GetMeUseCase
import com.syvivio.usecases.users.UpdateNotificationPreferencesUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Construye [NotificationsViewModel].
 */
class NotificationsViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Both dependencies are fetched through scope.get at call time, so each must be resolvable
     * from this scope or Koin throws.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): Any {
        return NotificationsViewModel(
            getMeUseCase = scope.get<GetMeUseCase>(),
            updateNotificationPreferencesUseCase = scope.get<UpdateNotificationPreferencesUseCase>(),
        )
    }
}
