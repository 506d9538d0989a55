/*
 * Koin definition function that builds GetCombosUseCase from two dependencies resolved in the
 * caller's scope, ComboRepository and GetMyRoleUseCase, creating a new use case on each call.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.usecases.combos.GetCombosUseCase
import com.syvivio.usecases.users.GetMyRoleUseCase
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetCombosUseCaseFactory : Function2<Scope, ParametersHolder, GetCombosUseCase> {
    /**
     * The two lookups run in constructor-argument order, repository first, and each resolves the
     * unqualified binding of its class.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder) =
        GetCombosUseCase(
            p1.get(ComboRepository::class, null, null),
            p1.get(GetMyRoleUseCase::class, null, null),
        )
}
