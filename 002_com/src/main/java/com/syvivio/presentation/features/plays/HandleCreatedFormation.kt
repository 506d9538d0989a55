/*
 * When the state holds a newly created formation, calls clearCreatedFormationId on the formations
 * view model and then opens that formation's detail screen.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.State

import com.syvivio.domain.Formation
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.features.formations.FormationsViewModel

internal fun handleCreatedFormation(
    createdFormation: State<Formation?>,
    formationsViewModel: FormationsViewModel,
    appViewModel: AppViewModel
) {
    // A null formation leaves both view models untouched.
    createdFormation.value?.let { formation ->
        formationsViewModel.clearCreatedFormationId()
        appViewModel.navigateToFormationDetail(formation)
    }
}
