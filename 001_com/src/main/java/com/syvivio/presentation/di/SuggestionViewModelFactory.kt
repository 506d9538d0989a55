/*
 * Creates a SuggestionViewModel for Koin, resolving its one suggestion-sending use case from the
 * scope passed to invoke on every call.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.suggestions.SuggestionViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SuggestionViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return SuggestionViewModel(
            sendSuggestionUseCase = scope.get(),
        )
    }
}
