package com.syvivio.usecases.di

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Entitlements
import com.syvivio.domain.base.SessionCaches
import com.syvivio.usecases.LogoutUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition for LogoutUseCase; Entitlements and SessionCaches must also be registered,
 * alongside the three repositories.
 */
class LogoutUseCaseDefinition : (Scope, ParametersHolder) -> Any {
    /**
     * The positional order auth, settings, team, entitlements, session caches has to match the
     * constructor.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        LogoutUseCase(
            scope.get<AuthRepository>(),
            scope.get<SettingsRepository>(),
            scope.get<TeamRepository>(),
            scope.get<Entitlements>(),
            scope.get<SessionCaches>(),
        )
}
