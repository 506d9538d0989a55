/*
 * Koin definition yielding a GetUserThemeUseCase wired to the ThemeRepository resolved from the
 * invoking scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ThemeRepository
import com.syvivio.usecases.themes.GetUserThemeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetUserThemeUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // The repository is fetched with no qualifier and no parameters, ignoring whatever the
        // caller passed.
        return GetUserThemeUseCase(
            scope.get<ThemeRepository>(qualifier = null, parameters = null),
        )
    }
}
