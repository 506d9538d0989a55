/*
 * Builds a GetComboUseCase for Koin, handing it the ComboRepository resolved from the scope it is
 * invoked with.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.usecases.combos.GetComboUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetComboUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // Unqualified lookup; Koin throws if no ComboRepository definition is registered.
        return GetComboUseCase(scope.get<ComboRepository>(qualifier = null, parameters = null))
    }
}
