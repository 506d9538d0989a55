/*
 * Creates a CheckComboUsageUseCase for Koin, wired to the PlayRepository found in the requesting
 * scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.usecases.combos.CheckComboUsageUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CheckComboUsageUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val p0 = scope.get<PlayRepository>(PlayRepository::class, null, null)
        // Each invoke constructs a new instance around that repository.
        return CheckComboUsageUseCase(p0)
    }
}
