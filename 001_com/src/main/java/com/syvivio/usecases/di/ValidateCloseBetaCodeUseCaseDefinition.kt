package com.syvivio.usecases.di

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.ValidateCloseBetaCodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for ValidateCloseBetaCodeUseCase, built from AuthRepository and TeamRepository.
 */
class ValidateCloseBetaCodeUseCaseDefinition : (Scope, ParametersHolder) -> Any {
    /**
     * Resolution throws if either repository is absent; parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        ValidateCloseBetaCodeUseCase(scope.get<AuthRepository>(), scope.get<TeamRepository>())
}
