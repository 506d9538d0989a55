/*
 * Builds a SetPlaysSortModeUseCase for Koin around the SettingsRepository resolved in the calling
 * scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.plays.SetPlaysSortModeUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SetPlaysSortModeUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val p0 = scope.get<SettingsRepository>(SettingsRepository::class, null, null)
        // Each invoke builds a new instance, and any reuse comes from the Koin registration.
        return SetPlaysSortModeUseCase(p0)
    }
}
