/*
 * Gives Koin a SignUpViewModel wired with the use cases that request a sign-up code and validate
 * it, both resolved from the calling scope.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.register.SignUpViewModel
import com.syvivio.usecases.RequestSignUpCodeUseCase
import com.syvivio.usecases.ValidateSignUpCodeUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SignUpViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * A new view model is built on every invoke.
     */
    override fun invoke(scope: Scope, p: ParametersHolder): Any =
        SignUpViewModel(
            scope.get<RequestSignUpCodeUseCase>(),
            scope.get<ValidateSignUpCodeUseCase>(),
        )
}
