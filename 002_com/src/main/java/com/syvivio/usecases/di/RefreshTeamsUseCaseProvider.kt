/*
 * Koin definition function that builds RefreshTeamsUseCase from the TeamRepository resolved in the
 * caller's scope, creating a new use case on each call.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.RefreshTeamsUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RefreshTeamsUseCaseProvider : Function2<Scope, ParametersHolder, RefreshTeamsUseCase> {
    /**
     * The TeamRepository is resolved by class alone, using the default binding with no parameters
     * passed.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder) =
        RefreshTeamsUseCase(
            p1.get(TeamRepository::class, null, null),
        )
}
