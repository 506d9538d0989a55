/*
 * Resets the library's filtering state. Local selections and the search flag are cleared first,
 * then the view models' query strings and side filters. Each of the four view models is driven on
 * its own, and each setter is called at most once.
 */
package com.syvivio.presentation.features.library

import androidx.compose.runtime.MutableState

import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Route
import com.syvivio.presentation.features.categories.CategoriesViewModel
import com.syvivio.presentation.features.combos.CombosViewModel
import com.syvivio.presentation.features.formations.FormationsViewModel
import com.syvivio.presentation.features.routes.RoutesViewModel

/** Réinitialisation des filtres latéraux et sélections ; effets de bord rassemblés ici. */
suspend fun resetLibraryFilters(
    selectedRoutes: MutableState<List<Route>>,
    selectedFormations: MutableState<List<Formation>>,
    selectedCombos: MutableState<List<Combo>>,
    isSearchActive: MutableState<Boolean>,
    isDesktopLayout: Boolean,
    routesViewModel: RoutesViewModel,
    formationsViewModel: FormationsViewModel,
    combosViewModel: CombosViewModel,
    categoriesViewModel: CategoriesViewModel,
) {
    // Each selection is replaced with an empty list, not null, so anything reading these states
    // sees no selection.
    selectedRoutes.value = emptyList(); selectedFormations.value = emptyList(); selectedCombos.value = emptyList()
    isSearchActive.value = false
    // Query strings are cleared only when the layout is not desktop, so on desktop the typed text
    // survives the reset. The categories view model gets no query reset here.
    if (!isDesktopLayout) { routesViewModel.setSearchQuery(""); formationsViewModel.setSearchQuery(""); combosViewModel.setSearchQuery("") }
    // Passing null clears the side filter on all four view models, including categories.
    routesViewModel.setSideFilter(null); formationsViewModel.setSideFilter(null)
    combosViewModel.setSideFilter(null); categoriesViewModel.setSideFilter(null)
}
