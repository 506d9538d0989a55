/*
 * Builds a RemoveFormationUseCase for Koin from the FormationRepository resolved in the requesting
 * scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.FormationRepository
import com.syvivio.usecases.RemoveFormationUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RemoveFormationUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // No qualifier is passed, so only the unqualified FormationRepository definition matches,
        // and Koin throws if it is absent.
        val p0 = scope.get<FormationRepository>(FormationRepository::class, null, null)
        return RemoveFormationUseCase(p0)
    }
}
