/*
 * Builds CheckPlayUsageUseCase for Koin from a PlayBookRepository resolved out of the Scope handed
 * to invoke; the repository is the only constructor argument.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.usecases.plays.CheckPlayUsageUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory for the CheckPlayUsageUseCase singleton; parametersHolder is unused, so the
 * instance depends only on what the scope resolves.
 */
class CheckPlayUsageUseCaseFactory :
    Function2<Scope, ParametersHolder, CheckPlayUsageUseCase> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CheckPlayUsageUseCase {

        // No qualifier and no parameters, so the plain PlayBookRepository definition is resolved
        // as declared.
        val p0: PlayBookRepository = scope.get(PlayBookRepository::class, null, null)

        return CheckPlayUsageUseCase(p0)
    }
}
