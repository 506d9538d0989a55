/*
 * Builds a CategoriesViewModel for Koin. The class has the same function shape as a Koin
 * definition lambda, and it resolves each of the view model's six use cases from the scope it is
 * given.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.categories.CategoriesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CategoriesViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Each scope.get() infers its type from the named constructor parameter. Koin throws if
        // that type has no definition in the scope.
        return CategoriesViewModel(
            fetchTeamAllUseCase = scope.get(),
            getCategoriesUseCase = scope.get(),
            createCategoryUseCase = scope.get(),
            updateCategoriesUseCase = scope.get(),
            removeCategoryUseCase = scope.get(),
            getPlaysUseCase = scope.get()
        )
    }
}
