/*
 * Creates a LoginViewModel whose single login use case is resolved from the Koin scope, so that
 * use case must be declared there.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.login.LoginViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LoginViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return LoginViewModel(
            loginUseCase = scope.get()
        )
    }
}
