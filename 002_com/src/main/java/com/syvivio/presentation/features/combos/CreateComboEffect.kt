package com.syvivio.presentation.features.combos

import com.syvivio.presentation.AppViewModel

/**
 * Effect coroutine that listens for create combo events from the AppViewModel.
 */
private suspend inline fun createComboEffect(
    appViewModel: AppViewModel,
    noinline createComboAction: () -> Unit
) {
    // Uses the floating action button click flow and suspends until the effect is cancelled.
    appViewModel.fabClickedFlow.collect(
        CreateComboCollector(createComboAction = createComboAction)
    )
}
