/*
 * Creates a ValidateCloseBetaCodeViewModel from one ValidateCloseBetaCodeUseCase fetched out of
 * the scope it receives, and ignores the parameters argument. The result is typed Any, so the
 * caller has to cast it.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.register.ValidateCloseBetaCodeViewModel
import com.syvivio.usecases.ValidateCloseBetaCodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ValidateCloseBetaCodeViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(factory: Scope, it: ParametersHolder): Any {
        val useCase = factory.get<ValidateCloseBetaCodeUseCase>()
        return ValidateCloseBetaCodeViewModel(validateCloseBetaCodeUseCase = useCase)
    }
}
