/*
 * Koin definition function that builds UpdateCombosUseCase from the ComboRepository resolved in
 * the caller's scope, creating a new use case on each call.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.usecases.combos.UpdateCombosUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UpdateCombosUseCaseFactory : Function2<Scope, ParametersHolder, UpdateCombosUseCase> {
    /**
     * The ComboRepository is looked up by class with no qualifier, so the default binding is the
     * one injected.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder) =
        UpdateCombosUseCase(
            p1.get(ComboRepository::class, null, null),
        )
}
