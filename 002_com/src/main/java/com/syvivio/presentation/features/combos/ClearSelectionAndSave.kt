/*
 * Clears the view model's selected plays first, then triggers its save.
 */
package com.syvivio.presentation.features.combos

internal fun clearSelectionAndSave(viewModel: EditComboViewModel) {
    viewModel.clearSelectedPlays()
    viewModel.save()
}
