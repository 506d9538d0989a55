/*
 * Sets up the shared top bar for the routes library tab through the app view model and the actions
 * callback. With no selection, it shows the "Routes" title, a menu icon, and search and sort
 * buttons. With a selection, it shows the selected count, a close icon and one button that opens
 * the multi-selection options. Any other destination leaves the bar unchanged.
 */
package com.syvivio.presentation.features.routes

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Sort
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.syvivio.domain.Route
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.NavigationIcon

fun topBarEffect(
    selectedItems: MutableState<List<Route>>,
    appViewModel: AppViewModel,
    setTopBarActions: (@Composable (() -> Unit)?) -> Unit,
    navBackStackEntry: State<NavBackStackEntry?>,
    viewModel: RoutesViewModel,
    isSearchActive: MutableState<Boolean>,
    showSortOptions: MutableState<Boolean>,
    showMultipleSelectionOptions: MutableState<Boolean>
) {
    // destination.route holds the declared template, not the filled-in path, so any team id and
    // tab match the pattern below.
    val currentRoute = navBackStackEntry.value?.destination?.route
    val tabPattern = "teams/{teamId}/library?tab={tab}"
    if (currentRoute == tabPattern) {
        // An empty selection means normal browsing mode.
        if (selectedItems.value.isEmpty()) {
            appViewModel.updateScreenName("Routes")
            appViewModel.setNavigationIcon(NavigationIcon.MENU)
            setTopBarActions {
                // The flag flips before the check below, so the check sees the new value.
                IconButton(onClick = {
                    isSearchActive.value = !isSearchActive.value
                    // Leaving search mode clears the current query
                    if (!isSearchActive.value) {
                        viewModel.setSearchQuery("")
                    }
                }) {
                    Icon(Icons.Default.Search, contentDescription = "Search")
                }
                // Only sets the flag; nothing here sets it back to false.
                IconButton(onClick = { showSortOptions.value = true }) {
                    Icon(Icons.AutoMirrored.Outlined.Sort, contentDescription = "Sort")
                }
            }
        } else {
            // The title shows the count, e.g. three selected routes give "3 selected".
            appViewModel.updateScreenName("${selectedItems.value.size} selected")
            appViewModel.setNavigationIcon(NavigationIcon.CLOSE)
            // These actions replace the search and sort buttons, so both are hidden while
            // selecting.
            setTopBarActions {
                IconButton(
                    onClick = { showMultipleSelectionOptions.value = true }
                ) {
                    Icon(Icons.Default.MoreVert, contentDescription = "Multiple selection options")
                }
            }
        }
    }
}
