/*
 * Builds a SetPlaybooksSortModeUseCase for Koin from the SettingsRepository resolved in the
 * calling scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.playbooks.SetPlaybooksSortModeUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SetPlaybooksSortModeUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The lookup is the same as in GetPlaybooksSortModeUseCaseFactory, so the setter and the
        // getter use the same binding.
        val p0 = scope.get<SettingsRepository>(SettingsRepository::class, null, null)
        return SetPlaybooksSortModeUseCase(p0)
    }
}
