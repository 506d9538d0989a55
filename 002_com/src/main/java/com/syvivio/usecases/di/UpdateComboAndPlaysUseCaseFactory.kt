/*
 * Koin definition function that builds UpdateComboAndPlaysUseCase from two repositories resolved
 * in the caller's scope, ComboRepository and PlayRepository, creating a new use case on each call.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.data.repositories.PlayRepository
import com.syvivio.usecases.combos.UpdateComboAndPlaysUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UpdateComboAndPlaysUseCaseFactory :
    Function2<Scope, ParametersHolder, UpdateComboAndPlaysUseCase> {
    /**
     * The repositories are resolved in constructor order, combos before plays, and each lookup
     * uses the unqualified binding for its class.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder) =
        UpdateComboAndPlaysUseCase(
            p1.get(ComboRepository::class, null, null),
            p1.get(PlayRepository::class, null, null),
        )
}
