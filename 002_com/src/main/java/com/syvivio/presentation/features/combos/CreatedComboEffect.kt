package com.syvivio.presentation.features.combos

import com.syvivio.domain.Combo
import com.syvivio.presentation.AppViewModel

/**
 * Effect coroutine that handles the newly created combo state.
 * If a combo was created, navigate to its detail screen and clear the state.
 */
private suspend inline fun createdComboEffect(
    viewModel: CombosViewModel,
    appViewModel: AppViewModel
) {
    val createdCombo: Combo? = viewModel.createdComboState.value
    if (createdCombo != null) {
        // The state is cleared before navigating, so running the effect again does not open the
        // same combo a second time.
        viewModel.clearCreatedCombo()
        appViewModel.navigateToComboDetail(createdCombo)
    }
}
