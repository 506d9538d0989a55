/*
 * Supplies Koin with a RequestRestorePasswordCodeUseCase built on the AuthRepository resolved from
 * the scope it receives.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.usecases.RequestRestorePasswordCodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RequestRestorePasswordCodeUseCaseFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Looking this up first means a missing AuthRepository definition throws before any use
        // case exists.
        val repository = scope.get<AuthRepository>()
        return RequestRestorePasswordCodeUseCase(repository)
    }
}
