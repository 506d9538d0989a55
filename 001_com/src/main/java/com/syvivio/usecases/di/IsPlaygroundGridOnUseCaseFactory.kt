/*
 * Supplies Koin with an IsPlaygroundGridOnUseCase backed by the SettingsRepository resolved from
 * the requesting scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.plays.IsPlaygroundGridOnUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class IsPlaygroundGridOnUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The repository is looked up by type alone, with a null qualifier and null parameters, so
        // the default binding applies.
        val p0 = scope.get<SettingsRepository>(SettingsRepository::class, null, null)
        return IsPlaygroundGridOnUseCase(p0)
    }
}
