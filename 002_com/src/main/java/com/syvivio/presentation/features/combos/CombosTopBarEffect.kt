package com.syvivio.presentation.features.combos

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Sort
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.syvivio.domain.Combo
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.NavigationIcon

/**
 * Effect coroutine that updates the top bar based on the current selection state and screen.
 *
 * When no items are selected, it sets up the default top bar with search and sort options.
 * When items are selected, it shows the selection count and a button that opens the
 * multiple selection options.
 */
private suspend fun combosTopBarEffect(
    selectedItems: MutableState<List<Combo>>,
    appViewModel: AppViewModel,
    setTopBarActions: (@Composable () -> Unit) -> Unit,
    navBackStackEntry: State<NavBackStackEntry?>,
    viewModel: CombosViewModel,
    isSearchActive: MutableState<Boolean>,
    showSortOptions: MutableState<Boolean>,
    showMultipleSelectionOptions: MutableState<Boolean>
) {
    // The route is compared as the raw pattern string, so a change to how this destination is
    // declared makes the effect stop updating the top bar.
    val currentRoute = navBackStackEntry.value?.destination?.route
    // Any other route returns early, leaving the top bar as another screen set it.
    if (currentRoute != "teams/{teamId}/library?tab={tab}") {
        return
    }

    if (selectedItems.value.isEmpty()) {
        // When no items are selected, show search and sort icons
        appViewModel.updateScreenName("Combos")
        appViewModel.setNavigationIcon(NavigationIcon.MENU)
        setTopBarActions {
            // Keyed on the view model so the toggle is rebuilt only when a different view model
            // arrives.
            val onSearchIconClick = remember(viewModel) {
                {
                    isSearchActive.value = !isSearchActive.value
                    // Closing search also clears the query, so the list is no longer filtered once
                    // the field is hidden.
                    if (!isSearchActive.value) {
                        viewModel.setSearchQuery("")
                    }
                }
            }
            IconButton(
                onClick = onSearchIconClick,
                content = { Icon(Icons.Default.Search, contentDescription = "Search") }
            )
            // Use remember to avoid recreating the sort icon callback on recompositions
            val onSortIconClick = remember {
                {
                    showSortOptions.value = true
                }
            }
            IconButton(
                onClick = onSortIconClick,
                content = { Icon(Icons.Default.Sort, contentDescription = "Sort") }
            )
        }
    } else {
        // When items are selected, show a button that opens the multiple selection options
        appViewModel.updateScreenName("${selectedItems.value.size} selected")
        // The close icon pairs with the menu click handling, which clears a non-empty selection.
        appViewModel.setNavigationIcon(NavigationIcon.CLOSE)
        setTopBarActions {
            // Despite its name, this callback opens the multiple selection options and does not
            // clear the selection.
            val onClearSelectionClick = remember {
                {
                    showMultipleSelectionOptions.value = true
                }
            }
            IconButton(
                onClick = onClearSelectionClick,
                content = { Icon(Icons.Default.MoreVert, contentDescription = "Clear selection") }
            )
        }
    }
}
