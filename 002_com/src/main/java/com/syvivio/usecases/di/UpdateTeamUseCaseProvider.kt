/*
 * Koin definition function that builds UpdateTeamUseCase from the TeamRepository resolved in the
 * caller's scope, creating a new use case on each call.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.UpdateTeamUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UpdateTeamUseCaseProvider : Function2<Scope, ParametersHolder, UpdateTeamUseCase> {
    /**
     * The TeamRepository is resolved unqualified, and no parameters are forwarded to that lookup.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder) =
        UpdateTeamUseCase(
            p1.get(TeamRepository::class, null, null),
        )
}
