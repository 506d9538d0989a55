/*
 * Koin definition creating an UpdateCombosUseCase from the ComboRepository that the invoking scope
 * resolves.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.usecases.combos.UpdateCombosUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UpdateCombosUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // The ParametersHolder is ignored, so every construction depends only on the
        // ComboRepository binding.
        return UpdateCombosUseCase(scope.get<ComboRepository>(qualifier = null, parameters = null))
    }
}
