package com.syvivio.presentation.features.library

import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.features.combos.CombosViewModel

/** Open a newly created combo in the detail view. */
internal fun openCreatedCombo(
    combosViewModel: CombosViewModel,
    appViewModel: AppViewModel,
) {
    combosViewModel.createdComboState.value?.let { created ->
        combosViewModel.clearCreatedCombo()
        appViewModel.navigateToComboDetail(created)
    }
}
