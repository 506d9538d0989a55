/*
 * Supplies Koin with a FetchTeamsWithAllUseCase whose only dependency, the TeamRepository, comes
 * from the scope doing the lookup.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.FetchTeamsWithAllUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class FetchTeamsWithAllUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // No qualifier or parameters are passed, so the default TeamRepository binding is used.
        val p0 = scope.get<TeamRepository>(TeamRepository::class, null, null)
        return FetchTeamsWithAllUseCase(p0)
    }
}
