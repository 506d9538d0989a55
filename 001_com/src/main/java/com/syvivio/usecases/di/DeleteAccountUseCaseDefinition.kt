/*
 * Supplies Koin with a DeleteAccountUseCase built from the user and settings repositories plus
 * Entitlements, all resolved from the calling scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.data.repositories.UserRepository
import com.syvivio.domain.base.Entitlements
import com.syvivio.usecases.DeleteAccountUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DeleteAccountUseCaseDefinition : (Scope, ParametersHolder) -> Any {
    /**
     * The order of the arguments must match the constructor; parameters is ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        DeleteAccountUseCase(
            scope.get<UserRepository>(),
            scope.get<SettingsRepository>(),
            scope.get<Entitlements>(),
        )
}
