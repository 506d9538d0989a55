/*
 * Koin definition function that builds CreateCombosUseCase from the ComboRepository resolved in
 * the caller's scope, creating a new use case on each call.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.usecases.combos.CreateCombosUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CreateCombosUseCaseFactory : Function2<Scope, ParametersHolder, CreateCombosUseCase> {
    /**
     * Passing null as the qualifier resolves the default, unqualified ComboRepository binding, and
     * no parameters are forwarded to it.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder) =
        CreateCombosUseCase(
            p1.get(ComboRepository::class, null, null),
        )
}
