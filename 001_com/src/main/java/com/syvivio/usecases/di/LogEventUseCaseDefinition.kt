/*
 * Builds a LogEventUseCase for Koin from the analytics, user and settings repositories in the
 * calling scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.AnalyticRepository
import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.data.repositories.UserRepository
import com.syvivio.usecases.LogEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LogEventUseCaseDefinition : (Scope, ParametersHolder) -> Any {
    /**
     * Arguments are positional in analytics, user, settings order; parameters is unused.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        LogEventUseCase(
            scope.get<AnalyticRepository>(),
            scope.get<UserRepository>(),
            scope.get<SettingsRepository>(),
        )
}
