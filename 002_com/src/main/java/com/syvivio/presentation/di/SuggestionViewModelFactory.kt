/*
 * Produces a SuggestionViewModel around a single SendSuggestionUseCase resolved from the scope
 * passed in. If that use case has no binding, Scope.get throws and no view model is made.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.suggestions.SuggestionViewModel
import com.syvivio.usecases.SendSuggestionUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SuggestionViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(factory: Scope, it: ParametersHolder): Any {
        val sendSuggestionUseCase = factory.get<SendSuggestionUseCase>()
        return SuggestionViewModel(
            sendSuggestionUseCase = sendSuggestionUseCase
        )
    }
}
