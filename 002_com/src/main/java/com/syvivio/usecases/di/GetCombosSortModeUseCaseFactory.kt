/*
 * Koin definition function that builds GetCombosSortModeUseCase from the SettingsRepository
 * resolved in the caller's scope, creating a new use case on each call.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.combos.GetCombosSortModeUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetCombosSortModeUseCaseFactory : Function2<Scope, ParametersHolder, GetCombosSortModeUseCase> {
    /**
     * The sort mode is read through whatever SettingsRepository the scope resolves, looked up
     * unqualified and with no parameters.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder) =
        GetCombosSortModeUseCase(
            p1.get(SettingsRepository::class, null, null),
        )
}
