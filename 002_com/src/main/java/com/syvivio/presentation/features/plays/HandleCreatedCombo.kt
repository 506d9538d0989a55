/*
 * When the state holds a newly created combo, clears it through the combos view model and then
 * navigates to that combo's detail screen.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.State

import com.syvivio.domain.Combo
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.features.combos.CombosViewModel

internal fun handleCreatedCombo(
    createdCombo: State<Combo?>,
    combosViewModel: CombosViewModel,
    appViewModel: AppViewModel
) {
    // A null combo does nothing.
    createdCombo.value?.let { combo ->
        combosViewModel.clearCreatedCombo()
        appViewModel.navigateToComboDetail(combo)
    }
}
