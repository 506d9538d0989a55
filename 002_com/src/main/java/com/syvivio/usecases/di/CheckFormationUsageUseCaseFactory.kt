/*
 * Builds CheckFormationUsageUseCase for Koin: invoke looks up a PlayRepository in the given Scope
 * and passes it to the constructor as the use case's only dependency.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.usecases.formations.CheckFormationUsageUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory for the CheckFormationUsageUseCase singleton; it runs once on first resolution and
 * ignores any passed parameters.
 */
class CheckFormationUsageUseCaseFactory :
    Function2<Scope, ParametersHolder, CheckFormationUsageUseCase> {

    /**
     * If get throws because no definition matches, the exception leaves invoke and no use case is
     * created.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CheckFormationUsageUseCase {

        // Unqualified lookup of PlayRepository, the same definition that route usage checks
        // resolve.
        val p0: PlayRepository = scope.get(PlayRepository::class, null, null)

        return CheckFormationUsageUseCase(p0)
    }
}
