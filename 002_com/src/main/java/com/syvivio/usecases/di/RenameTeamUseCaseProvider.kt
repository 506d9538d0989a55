/*
 * Koin definition function that builds RenameTeamUseCase from the TeamRepository resolved in the
 * caller's scope, creating a new use case on each call.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.RenameTeamUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RenameTeamUseCaseProvider : Function2<Scope, ParametersHolder, RenameTeamUseCase> {
    /**
     * The TeamRepository comes from the unqualified binding, and no parameters are passed to that
     * lookup.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder) =
        RenameTeamUseCase(
            p1.get(TeamRepository::class, null, null),
        )
}
