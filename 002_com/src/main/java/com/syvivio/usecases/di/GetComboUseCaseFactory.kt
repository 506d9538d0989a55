/*
 * Koin definition function that builds GetComboUseCase from the ComboRepository resolved in the
 * caller's scope, creating a new use case on each call.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.usecases.combos.GetComboUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetComboUseCaseFactory : Function2<Scope, ParametersHolder, GetComboUseCase> {
    /**
     * The ComboRepository is resolved by class alone, so a qualified binding would not be found.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder) =
        GetComboUseCase(
            p1.get(ComboRepository::class, null, null),
        )
}
