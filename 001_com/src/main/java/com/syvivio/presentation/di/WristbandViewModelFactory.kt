/*
 * Builds a WristbandViewModel from a Koin scope, resolving four use cases and a PDFGenerator by
 * type.
 */
package com.syvivio.presentation.di

import com.syvivio.PDFGenerator
import com.syvivio.presentation.features.playbooks.WristbandViewModel
import com.syvivio.usecases.GetCategoriesUseCase
import com.syvivio.usecases.GetPlayBookUseCase
import com.syvivio.usecases.GetTeamUseCase
import com.syvivio.usecases.IsUserValidUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class WristbandViewModelFactory : Function2<Scope, ParametersHolder, WristbandViewModel> {
    override fun invoke(
        p1: Scope,
        p2: ParametersHolder
    ): WristbandViewModel {
        // The PDFGenerator comes from the same scope as the use cases, so it needs its own
        // definition there; without one, get throws and no view model is made.
        return WristbandViewModel(
            getTeamUseCase = p1.get<GetTeamUseCase>(),
            getPlayBookUseCase = p1.get<GetPlayBookUseCase>(),
            isUserValidUseCase = p1.get<IsUserValidUseCase>(),
            getCategoriesUseCase = p1.get<GetCategoriesUseCase>(),
            pdfGenerator = p1.get<PDFGenerator>(),
        )
    }
}
