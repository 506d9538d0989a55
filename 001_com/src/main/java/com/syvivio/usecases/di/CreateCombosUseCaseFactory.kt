/*
 * Koin definition that builds a CreateCombosUseCase by resolving its ComboRepository from the
 * calling scope whenever invoked.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.usecases.combos.CreateCombosUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CreateCombosUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // Caller parameters are ignored; only the unqualified ComboRepository binding is looked
        // up.
        return CreateCombosUseCase(scope.get<ComboRepository>(qualifier = null, parameters = null))
    }
}
