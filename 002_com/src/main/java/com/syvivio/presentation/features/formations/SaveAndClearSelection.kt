package com.syvivio.presentation.features.formations

/**
 * Clears the selected plays, then saves.
 */
internal suspend fun saveAndClearSelection(viewModel: FormationsViewModel) {
    // The selection is cleared first, before save is called.
    viewModel.clearSelectedPlays()
    viewModel.save()
}
