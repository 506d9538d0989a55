/*
 * Creates a LoginViewModel whose only dependency, a LoginUseCase, is looked up in the given scope;
 * the parameters argument goes unused.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.login.LoginViewModel
import com.syvivio.usecases.LoginUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LoginViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(factory: Scope, it: ParametersHolder): Any {
        val loginUseCase = factory.get<LoginUseCase>()
        return LoginViewModel(loginUseCase = loginUseCase)
    }
}
