/*
 * Starts a data fetch for one team on the routes, formations, combos and categories view models,
 * in that order, and does nothing when no team id is given.
 */
package com.syvivio.presentation.features.library

import com.syvivio.presentation.features.categories.CategoriesViewModel
import com.syvivio.presentation.features.combos.CombosViewModel
import com.syvivio.presentation.features.formations.FormationsViewModel
import com.syvivio.presentation.features.routes.RoutesViewModel

suspend fun fetchLibraryTeamData(
    teamId: String?,
    routesViewModel: RoutesViewModel,
    formationsViewModel: FormationsViewModel,
    combosViewModel: CombosViewModel,
    categoriesViewModel: CategoriesViewModel,
) {
    // A null teamId skips all four fetches.
    teamId?.let {
        routesViewModel.fetchTeamData(it); formationsViewModel.fetchTeamData(it);
        combosViewModel.fetchTeamData(it); categoriesViewModel.fetchTeamData(it)
    }
}
