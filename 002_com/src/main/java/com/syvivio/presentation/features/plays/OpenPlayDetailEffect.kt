/*
 * Opens the play detail only when the team and play ids are both non-null.
 */
package com.syvivio.presentation.features.plays

internal fun openPlayDetailEffect(teamId: String?, playId: String?, viewModel: PlaysViewModel) {
    if (teamId != null && playId != null) {
        viewModel.openPlayDetail(teamId, playId)
    }
}
