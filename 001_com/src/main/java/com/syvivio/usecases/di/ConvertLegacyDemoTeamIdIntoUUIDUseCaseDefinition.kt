/*
 * Builds a ConvertLegacyDemoTeamIdIntoUUIDUseCase for Koin from seven dependencies resolved in the
 * calling scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.CategoryRepository
import com.syvivio.data.repositories.FormationRepository
import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.data.repositories.PlayRepository
import com.syvivio.data.repositories.RouteRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.data.repositories.UserRepository
import com.syvivio.usecases.ConvertLegacyDemoTeamIdIntoUUIDUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implements Koin's definition function type directly and returns the use case as Any.
 */
class ConvertLegacyDemoTeamIdIntoUUIDUseCaseDefinition : (Scope, ParametersHolder) -> Any {
    /**
     * Arguments are positional, so the order route, formation, category, play, team, user,
     * playbook must match the constructor; parameters is unused, and scope.get throws if any
     * binding is missing.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
            ConvertLegacyDemoTeamIdIntoUUIDUseCase(
                    scope.get<RouteRepository>(),
                    scope.get<FormationRepository>(),
                    scope.get<CategoryRepository>(),
                    scope.get<PlayRepository>(),
                    scope.get<TeamRepository>(),
                    scope.get<UserRepository>(),
                    scope.get<PlayBookRepository>(),
            )
}
