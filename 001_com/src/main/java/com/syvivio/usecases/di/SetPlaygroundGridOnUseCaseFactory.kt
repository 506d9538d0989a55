/*
 * Creates a SetPlaygroundGridOnUseCase for Koin, injecting the SettingsRepository from the
 * requesting scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.plays.SetPlaygroundGridOnUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SetPlaygroundGridOnUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The lookup matches the one in IsPlaygroundGridOnUseCaseFactory, so the flag's setter and
        // reader resolve one binding.
        val p0 = scope.get<SettingsRepository>(SettingsRepository::class, null, null)
        return SetPlaygroundGridOnUseCase(p0)
    }
}
