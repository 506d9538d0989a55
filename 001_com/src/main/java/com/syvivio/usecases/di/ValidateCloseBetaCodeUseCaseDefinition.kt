package com.syvivio.usecases.di

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.usecases.ValidateCloseBetaCodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for ValidateCloseBetaCodeUseCase, built from AuthRepository alone.
 */
class ValidateCloseBetaCodeUseCaseDefinition : (Scope, ParametersHolder) -> Any {
    /**
     * Resolution throws if AuthRepository is absent; parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        ValidateCloseBetaCodeUseCase(scope.get<AuthRepository>())
}
