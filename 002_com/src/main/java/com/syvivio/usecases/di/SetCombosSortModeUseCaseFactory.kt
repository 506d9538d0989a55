/*
 * Koin definition function that builds SetCombosSortModeUseCase from the SettingsRepository
 * resolved in the caller's scope, creating a new use case on each call.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.usecases.combos.SetCombosSortModeUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SetCombosSortModeUseCaseFactory : Function2<Scope, ParametersHolder, SetCombosSortModeUseCase> {
    /**
     * The SettingsRepository is resolved by class alone, using the unqualified binding with no
     * parameters.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder) =
        SetCombosSortModeUseCase(
            p1.get(SettingsRepository::class, null, null),
        )
}
