/*
 * Resets the plays view model to the active archive filter and all visibility when the user lacks
 * coach permissions; otherwise the filters stay unchanged.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.presentation.features.libraryfilters.ArchiveFilter
import com.syvivio.presentation.features.libraryfilters.VisibilityFilter

suspend fun resetFiltersEffect(hasCoachPermissions: Boolean, viewModel: PlaysViewModel) {
    if (!hasCoachPermissions) {
        viewModel.setArchiveFilter(ArchiveFilter.ACTIVE)
        viewModel.setVisibilityFilter(VisibilityFilter.ALL)
    }
}
