/*
 * Builds UpdateFormationAndPlaysUseCase for Koin: invoke resolves a FormationRepository and a
 * PlayRepository from the given Scope, then hands both to the constructor.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.FormationRepository
import com.syvivio.data.repositories.PlayRepository
import com.syvivio.usecases.formations.UpdateFormationAndPlaysUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory for the UpdateFormationAndPlaysUseCase singleton, the only one here needing two
 * repositories.
 */
class UpdateFormationAndPlaysUseCaseFactory :
    Function2<Scope, ParametersHolder, UpdateFormationAndPlaysUseCase> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): UpdateFormationAndPlaysUseCase {

        // Resolved first, so when neither repository is defined the exception concerns
        // FormationRepository and PlayRepository is never requested.
        val p0: FormationRepository = scope.get(FormationRepository::class, null, null)

        val p1: PlayRepository = scope.get(PlayRepository::class, null, null)

        // Argument order must match the constructor: FormationRepository first, then
        // PlayRepository.
        return UpdateFormationAndPlaysUseCase(p0, p1)
    }
}
