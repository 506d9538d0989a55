/*
 * Builds a TutorialsViewModel for Koin, taking the tutorials use case from the scope passed to
 * invoke.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.tutorials.TutorialsViewModel
import com.syvivio.usecases.appconfig.GetTutorialsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory for com.syvivio.presentation.features.tutorials.TutorialsViewModel
class TutorialsViewModelFactory : Function2<Scope, ParametersHolder, TutorialsViewModel> {
    /**
     * A fresh view model comes from every call, and get throws if GetTutorialsUseCase has no
     * definition.
     */
    override fun invoke(_scope: Scope, _params: ParametersHolder): TutorialsViewModel = com.syvivio.presentation.features.tutorials.TutorialsViewModel(
        _scope.get<GetTutorialsUseCase>()
    )
}
