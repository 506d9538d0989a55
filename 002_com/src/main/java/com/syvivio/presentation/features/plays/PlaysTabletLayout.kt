/*
 * Shows the plays list for tablets as two columns. The left column holds a collapsible filter
 * section above the grid of plays. The right column shows a summary of the selected plays with
 * their bulk actions, and only while at least one play is selected. Filter values are collected as
 * Compose state from the view model, so any change recomposes the active-filter count. Per-play
 * menu choices and bulk actions are passed up through onPlayAction and onSelectionAction, and
 * selection lives in the caller's selectedItems and selectedId states, which this layout shares
 * with the grid.
 */
package com.syvivio.presentation.features.plays

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.domain.Play
import com.syvivio.presentation.features.libraryfilters.ArchiveFilter
import com.syvivio.presentation.features.libraryfilters.CategoryFilterMode
import com.syvivio.presentation.features.libraryfilters.CollapsibleFilterSection
import com.syvivio.presentation.features.libraryfilters.VisibilityFilter
import com.syvivio.presentation.theme.nxRed

/**
 * Tablet plays list: the filters in a collapsible section above the grid, and the selection
 * summary with the bulk actions beside the grid while plays are selected.
 */
@Composable
internal fun PlaysTabletLayout(
    data: PlaysViewModel.PlaysListUIData,
    viewModel: PlaysViewModel,
    hasCoachPermissions: Boolean,
    contentReady: Boolean,
    selectedItems: MutableState<List<Play>>,
    selectedId: MutableState<String?>,
    onPlayAction: (Play, PlayMenuAction) -> Unit,
    onSelectionAction: (PlaySelectionAction) -> Unit,
) {
    // A null side means no side filter is set, and that is how the count below tells whether the
    // filter is on.
    val side by viewModel.sideFilter.collectAsState()
    val formationFilter by viewModel.formationFilter.collectAsState()
    // A formation list and the "other formation" flag count together as one filter. With
    // formations chosen and the flag also on, they add 1, not 2.
    val otherFormation by viewModel.otherFormationFilter.collectAsState()
    val archiveFilter by viewModel.archiveFilter.collectAsState()
    val visibilityFilter by viewModel.visibilityFilter.collectAsState()
    // Every filter that differs from its default counts once.
    val activeFilters = listOf(
        side != null,
        formationFilter.isNotEmpty() || otherFormation,
        data.categoryFilterOptions.any { it.mode != CategoryFilterMode.NONE },
        archiveFilter != ArchiveFilter.ACTIVE,
        visibilityFilter != VisibilityFilter.ALL,
    ).count { it }
    // With the side filter set and the archive filter off ACTIVE, the badge shows 2.
    Row(Modifier.fillMaxSize()) {
        // Weight 1f gives this column whatever width the selection summary leaves, so the grid
        // widens when the summary goes away.
        Column(Modifier.weight(1f).fillMaxHeight()) {
            Column(Modifier.padding(horizontal = 12.dp)) {
                // Clear resets the side filter through its own setter first and then calls
                // resetFilters for the remaining filters.
                CollapsibleFilterSection(
                    title = "Filters",
                    activeCount = activeFilters,
                    onClear = {
                        viewModel.setSideFilter(null)
                        viewModel.resetFilters()
                    },
                ) {
                    // The panel is capped at 360dp and scrolls inside that height, so a long
                    // filter list cannot push the grid off screen.
                    PlaysFilterPanel(
                        data, viewModel, hasCoachPermissions,
                        Modifier.fillMaxWidth().heightIn(max = 360.dp).verticalScroll(rememberScrollState()),
                    )
                }
            }
            // Weight 1f lets the grid fill the height left below the filter section. Opening a
            // play is routed through the same Edit action that the menu uses.
            PlaysGrid(
                plays = data.sortedAndFilteredPlays,
                team = data.team,
                hasCoachPermissions = hasCoachPermissions,
                contentReady = contentReady,
                selectedItems = selectedItems,
                selectedId = selectedId,
                minCellWidth = 220.dp,
                onOpen = { onPlayAction(it, PlayMenuAction.Edit) },
                modifier = Modifier.weight(1f).fillMaxWidth(),
            ) { play, expanded, onDismiss ->
                DropdownMenu(expanded = expanded, onDismissRequest = onDismiss) {
                    // Each item calls onDismiss before the action, so the menu is closed before
                    // the caller acts on the play.
                    DropdownMenuItem(
                        text = { Text(text = "Edit", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp) },
                        leadingIcon = { Icon(imageVector = Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(15.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant) },
                        onClick = { onDismiss(); onPlayAction(play, PlayMenuAction.Edit) },
                    )
                    DropdownMenuItem(
                        text = { Text(text = "Delete", color = nxRed, fontSize = 13.sp) },
                        leadingIcon = { Icon(imageVector = Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(15.dp), tint = nxRed) },
                        onClick = { onDismiss(); onPlayAction(play, PlayMenuAction.Delete) },
                    )
                }
            }
        }
        // Reading selectedItems.value here makes the layout recompose whenever the selection
        // changes.
        if (selectedItems.value.isNotEmpty()) {
            // The actions are rebuilt from the current selection on every recomposition. Clearing
            // empties the shared list, which makes the check above false and hides the summary.
            PlaysSelectionSummary(
                plays = selectedItems.value,
                actions = selectionActionsFor(selectedItems.value),
                onAction = onSelectionAction,
                onClear = { selectedItems.value = emptyList() },
            )
        }
    }
}
