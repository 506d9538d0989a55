/*
 * Koin definition function that builds GetTeamsSyncStateUseCase from the TeamRepository resolved
 * in the caller's scope, creating a new use case on each call.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.GetTeamsSyncStateUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetTeamsSyncStateUseCaseProvider : Function2<Scope, ParametersHolder, GetTeamsSyncStateUseCase> {
    /**
     * The TeamRepository is looked up by class with no qualifier and no parameters forwarded.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder) =
        GetTeamsSyncStateUseCase(
            p1.get(TeamRepository::class, null, null),
        )
}
