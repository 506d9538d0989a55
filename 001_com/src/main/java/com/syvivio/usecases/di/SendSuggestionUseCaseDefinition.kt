/*
 * Wraps the scope's AnalyticRepository in a new SendSuggestionUseCase for Koin; parameters is
 * ignored, and a missing binding makes scope.get throw.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.AnalyticRepository
import com.syvivio.usecases.SendSuggestionUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SendSuggestionUseCaseDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        SendSuggestionUseCase(
            scope.get<AnalyticRepository>(),
        )
}
