/*
 * Creates a new ValidateCloseBetaCodeViewModel each time the factory is invoked, resolving its
 * code-validation use case from the Koin scope.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.register.ValidateCloseBetaCodeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ValidateCloseBetaCodeViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return ValidateCloseBetaCodeViewModel(
            validateCloseBetaCodeUseCase = scope.get(),
        )
    }
}
