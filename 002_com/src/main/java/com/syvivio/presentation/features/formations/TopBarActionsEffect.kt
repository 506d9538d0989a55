/*
 * Sets the screen title, navigation icon and top-bar buttons for the formations library route. In
 * normal mode the bar shows a "Formations" title, a menu icon, and search and sort buttons. In
 * selection mode it shows the selection count, a close icon and an overflow button. The execute
 * method acts only when the current back-stack destination matches that route, so other
 * destinations leave the top bar unchanged. The button composables only flip shared MutableState
 * flags that other code reads.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry

import com.syvivio.domain.Formation
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.NavigationIcon

class TopBarActionsEffect(
    private val selectedItems: MutableState<List<Formation>>,
    private val appViewModel: AppViewModel,
    private val setTopBarActions: (@Composable () -> Unit) -> Unit,
    private val navBackStackEntry: State<NavBackStackEntry?>,
    private val viewModel: FormationsViewModel,
    private val isSearchActive: MutableState<Boolean>,
    private val showSortOptions: MutableState<Boolean>,
    private val showMultipleSelectionOptions: MutableState<Boolean>
) {
    fun execute() {
        // This compares against the route template string, not a filled-in path, so it must match
        // the destination's route pattern exactly.
        if (navBackStackEntry.value?.destination?.route == "teams/{teamId}/library?tab={tab}") {
            if (selectedItems.value.isEmpty()) {
                appViewModel.updateScreenName("Formations")
                appViewModel.setNavigationIcon(NavigationIcon.MENU)
                // The lambda is passed over without being invoked here, and its buttons read the
                // shared state objects only when the receiver composes it.
                setTopBarActions {
                    topBarSearchActions(
                        viewModel = viewModel,
                        isSearchActive = isSearchActive,
                        showSortOptions = showSortOptions
                    )
                }
            } else {
                // For example, three selected formations give the title "3 selected".
                appViewModel.updateScreenName("${selectedItems.value.size} selected")
                appViewModel.setNavigationIcon(NavigationIcon.CLOSE)
                setTopBarActions {
                    multiSelectTopBarActions(showMultipleSelectionOptions = showMultipleSelectionOptions)
                }
            }
        }
    }
}

@Composable
private fun topBarSearchActions(
    viewModel: FormationsViewModel,
    isSearchActive: MutableState<Boolean>,
    showSortOptions: MutableState<Boolean>
) {
    IconButton(onClick = {
        isSearchActive.value = !isSearchActive.value
        if (!isSearchActive.value) {
            viewModel.setSearchQuery("")
        }
    }) {
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = "Toggle search"
        )
    }
    IconButton(onClick = { showSortOptions.value = true }) {
        Icon(Icons.AutoMirrored.Filled.Sort, "Sort options")
    }
}

@Composable
private fun multiSelectTopBarActions(showMultipleSelectionOptions: MutableState<Boolean>) {
    // This button only opens the options, and MenuClickCollector is one place that closes them and
    // clears the selection.
    IconButton(onClick = { showMultipleSelectionOptions.value = true }) {
        Icon(Icons.Filled.MoreVert, "Multiple selection options")
    }
}
