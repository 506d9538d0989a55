/*
 * Builds a RestorePasswordViewModel for Koin from two use cases resolved in the scope: one
 * requests a restore-password code and the other validates it.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.login.RestorePasswordViewModel
import com.syvivio.usecases.RequestRestorePasswordCodeUseCase
import com.syvivio.usecases.ValidateRestorePasswordCodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory for com.syvivio.presentation.features.login.RestorePasswordViewModel
class RestorePasswordViewModelFactory : Function2<Scope, ParametersHolder, RestorePasswordViewModel> {
    /**
     * Request comes before validate because the constructor takes the two positionally. A new
     * instance is made on each call.
     */
    override fun invoke(_scope: Scope, _params: ParametersHolder): RestorePasswordViewModel = com.syvivio.presentation.features.login.RestorePasswordViewModel(
        _scope.get<RequestRestorePasswordCodeUseCase>(),
        _scope.get<ValidateRestorePasswordCodeUseCase>()
    )
}
