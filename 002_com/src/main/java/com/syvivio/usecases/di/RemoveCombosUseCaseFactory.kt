/*
 * Koin definition function that builds RemoveCombosUseCase from the ComboRepository resolved in
 * the caller's scope, creating a new use case on each call.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.usecases.combos.RemoveCombosUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RemoveCombosUseCaseFactory : Function2<Scope, ParametersHolder, RemoveCombosUseCase> {
    /**
     * The ComboRepository is looked up unqualified, so the default binding for that class is the
     * one injected.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder) =
        RemoveCombosUseCase(
            p1.get(ComboRepository::class, null, null),
        )
}
