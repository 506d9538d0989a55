/*
 * Builds CanRestoreContentUseCase from a GetMyRoleUseCase looked up in the Scope that Koin passes
 * to invoke; as a Function2 it matches Koin's Scope.(ParametersHolder) definition type.
 */
package com.syvivio.usecases.di

import com.syvivio.usecases.history.CanRestoreContentUseCase
import com.syvivio.usecases.users.GetMyRoleUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory for the CanRestoreContentUseCase singleton; it is invoked once, when the single is
 * first resolved, and parameters passed at resolution are ignored.
 */
class CanRestoreContentUseCaseFactory :
    Function2<Scope, ParametersHolder, CanRestoreContentUseCase> {

    /**
     * The null third argument to get means GetMyRoleUseCase's own definition also receives no
     * parameters.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CanRestoreContentUseCase {

        // Resolved with no qualifier, so only the unqualified GetMyRoleUseCase definition can
        // satisfy this.
        val p0: GetMyRoleUseCase = scope.get(GetMyRoleUseCase::class, null, null)

        return CanRestoreContentUseCase(p0)
    }
}
