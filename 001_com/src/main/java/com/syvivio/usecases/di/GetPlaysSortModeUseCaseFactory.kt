/*
 * Builds a GetPlaysSortModeUseCase for Koin around the SettingsRepository resolved in the
 * requesting scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.plays.GetPlaysSortModeUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetPlaysSortModeUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Koin throws rather than returning null if no SettingsRepository is registered.
        val p0 = scope.get<SettingsRepository>(SettingsRepository::class, null, null)
        return GetPlaysSortModeUseCase(p0)
    }
}
