/*
 * Builds a SetUserThemeUseCase for Koin, handing it the ThemeRepository resolved from the calling
 * scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ThemeRepository
import com.syvivio.usecases.themes.SetUserThemeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SetUserThemeUseCaseFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder,
    ): Any {
        // Unqualified lookup with no parameters; Koin throws if ThemeRepository has no definition.
        return SetUserThemeUseCase(
            scope.get<ThemeRepository>(qualifier = null, parameters = null),
        )
    }
}
