/*
 * Koin definition that creates a RemoveCombosUseCase around the ComboRepository resolved from the
 * invoking scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.usecases.combos.RemoveCombosUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RemoveCombosUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // Parameters are ignored; the lookup throws if no unqualified ComboRepository is
        // registered.
        return RemoveCombosUseCase(scope.get<ComboRepository>(qualifier = null, parameters = null))
    }
}
