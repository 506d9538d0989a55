/*
 * When a created play is present, clears it in the plays view model, then navigates to its detail
 * screen.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.runtime.State

import com.syvivio.domain.Play
import com.syvivio.presentation.AppViewModel

internal fun handleCreatedPlay(
    createdPlay: State<Play?>,
    viewModel: PlaysViewModel,
    appViewModel: AppViewModel
) {
    // Null means no-op.
    createdPlay.value?.let { play ->
        viewModel.clearCreatedPlay()
        appViewModel.navigateToPlayDetail(play)
    }
}
