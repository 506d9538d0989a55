package com.syvivio.presentation.features.library

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.syvivio.presentation.features.combos.CombosViewModel
import com.syvivio.presentation.features.formations.FormationsViewModel
import com.syvivio.presentation.features.routes.RoutesViewModel

/**
 * Passes the search query from the top bar search field to the ViewModel
 * of the active tab. The categories tab has no search.
 */
internal fun syncSearchQueryToTab(
    routesViewModel: RoutesViewModel,
    formationsViewModel: FormationsViewModel,
    combosViewModel: CombosViewModel,
    activeTab: MutableState<LibraryTab>,
    topBarQuery: State<String>,
) {
    // Only the active tab's ViewModel gets the query, so the other tabs keep whatever query they
    // last received until they become active and this runs again.
    when (activeTab.value) {
        LibraryTab.ROUTES -> routesViewModel.setSearchQuery(topBarQuery.value)
        LibraryTab.FORMATIONS -> formationsViewModel.setSearchQuery(topBarQuery.value)
        LibraryTab.COMBOS -> combosViewModel.setSearchQuery(topBarQuery.value)
        // The categories tab has no search, so the query is dropped here.
        LibraryTab.CATEGORIES -> {}
    }
}
