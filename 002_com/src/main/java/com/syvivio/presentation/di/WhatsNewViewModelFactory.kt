/*
 * Builds a WhatsNewViewModel for Koin, taking the changelog use case from the scope passed to
 * invoke.
 */
package com.syvivio.presentation.di

import com.syvivio.presentation.features.whatsnew.WhatsNewViewModel
import com.syvivio.usecases.appconfig.GetChangelogUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin factory for com.syvivio.presentation.features.whatsnew.WhatsNewViewModel
class WhatsNewViewModelFactory : Function2<Scope, ParametersHolder, WhatsNewViewModel> {
    /**
     * A fresh view model comes from every call, and get throws if GetChangelogUseCase has no
     * definition.
     */
    override fun invoke(_scope: Scope, _params: ParametersHolder): WhatsNewViewModel = com.syvivio.presentation.features.whatsnew.WhatsNewViewModel(
        _scope.get<GetChangelogUseCase>()
    )
}
