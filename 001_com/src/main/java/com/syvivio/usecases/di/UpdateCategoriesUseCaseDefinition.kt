/*
 * Builds an UpdateCategoriesUseCase for Koin from the CategoryRepository in the calling scope and
 * ignores parameters; scope.get throws if none is bound.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.CategoryRepository
import com.syvivio.usecases.UpdateCategoriesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UpdateCategoriesUseCaseDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        UpdateCategoriesUseCase(
            scope.get<CategoryRepository>(),
        )
}
