/*
 * Loads a combo into the edit view model only when both ids are present; otherwise it does
 * nothing.
 */
package com.syvivio.presentation.features.combos

internal suspend fun loadComboEffect(teamId: String?, comboId: String?, viewModel: EditComboViewModel) {
    if (teamId != null && comboId != null) {
        viewModel.getData(teamId, comboId)
    }
}
