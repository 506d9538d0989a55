/*
 * Creates a GetPlaybooksSortModeUseCase for Koin, injecting the SettingsRepository resolved from
 * the calling scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.playbooks.GetPlaybooksSortModeUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Shaped like Koin's definition lambda: the scope and call parameters go in, and the instance
 * comes out.
 */
class GetPlaybooksSortModeUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val p0 = scope.get<SettingsRepository>(SettingsRepository::class, null, null)
        return GetPlaybooksSortModeUseCase(p0)
    }
}
