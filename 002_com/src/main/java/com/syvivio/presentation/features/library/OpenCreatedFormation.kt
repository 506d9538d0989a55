/*
 * Reads the formation stored as just created and, if there is one, calls the clear method before
 * navigating to its detail view.
 */
package com.syvivio.presentation.features.library

import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.features.formations.FormationsViewModel

/** Open a newly created formation in the detail view. */
internal fun openCreatedFormation(
    formationsViewModel: FormationsViewModel,
    appViewModel: AppViewModel,
) {
    // A null value means no formation is pending, so nothing happens.
    formationsViewModel.createdFormationState.value?.let { created ->
        formationsViewModel.clearCreatedFormationId()
        appViewModel.navigateToFormationDetail(created)
    }
}
