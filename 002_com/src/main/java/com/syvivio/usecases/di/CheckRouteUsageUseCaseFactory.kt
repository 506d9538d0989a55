/*
 * Builds CheckRouteUsageUseCase for Koin: invoke resolves a PlayRepository from the Scope it
 * receives and passes it to the constructor as the only dependency.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.usecases.routes.CheckRouteUsageUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory for the CheckRouteUsageUseCase singleton; parametersHolder is never read, so
 * resolution parameters have no effect.
 */
class CheckRouteUsageUseCaseFactory :
    Function2<Scope, ParametersHolder, CheckRouteUsageUseCase> {

    /**
     * get is called with null parameters as well, so PlayRepository's definition is built without
     * any.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CheckRouteUsageUseCase {

        // Unqualified lookup; resolution fails if no PlayRepository definition is reachable from
        // this scope.
        val p0: PlayRepository = scope.get(PlayRepository::class, null, null)

        return CheckRouteUsageUseCase(p0)
    }
}
