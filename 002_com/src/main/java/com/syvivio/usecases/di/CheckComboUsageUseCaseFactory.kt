/*
 * Koin definition function that builds CheckComboUsageUseCase from the PlayRepository resolved in
 * the caller's scope, creating a new use case on each call.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.usecases.combos.CheckComboUsageUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CheckComboUsageUseCaseFactory : Function2<Scope, ParametersHolder, CheckComboUsageUseCase> {
    /**
     * The PlayRepository is looked up by class with no qualifier, so the scope must hold an
     * unqualified binding for it.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder) =
        CheckComboUsageUseCase(
            p1.get(PlayRepository::class, null, null),
        )
}
