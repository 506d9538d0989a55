/*
 * Renders a team's formations as a fixed-column grid, or an empty-state message when the list is
 * empty. The column count and a per-item size come from the available screen width and the team's
 * field width. Both are then handed, with every callback, to formationGridItems.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Workspaces
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Formation
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.getScreenSizeInfo
import com.syvivio.presentation.components.EmptyState
import kotlin.math.roundToInt

/* ---------- Generic Formations List ---------- */
@Composable
fun ShowFormations(
    team: Team,
    formations: List<Formation>,
    hasCoachPermissions: Boolean,
    selectedItems: List<Formation>,
    hasLateralMenu: Boolean,
    searchQuery: String,
    onClickAction: (Formation) -> Unit,
    onLongClickAction: (Formation) -> Unit,
    onFormationDelete: (Formation) -> Unit,
    onFormationEdit: (Formation) -> Unit,
    onFormationDuplicate: (Formation) -> Unit,
    onFormationCopyTo: (Formation, List<String>) -> Unit
) {
    // The usable width depends on whether a lateral menu takes up space, so the column count
    // changes with it.
    val screenSizeInfo = getScreenSizeInfo(hasLateralMenu)
    val wdp = screenSizeInfo.WDP
    // Each field gets 6 dp per yard of field width; always at least one column
    var nColumns = (wdp.value.toInt() / (3 * 4 / 2 * 1.toFloat() * team.footballType.fieldWidthYards).roundToInt()).coerceAtLeast(1)
    val anyFormation = formations.firstOrNull()
    // Only the first formation's unit sets the yard span for the whole grid, and an empty list
    // gives null, which falls through to 31.
    val totalYards = if (anyFormation?.teamUnit == TeamUnit.Offense) 18 else 31
    var formationFieldDp = wdp / nColumns
    // For example, 720 dp with a field width of 60 yards gives 720/360 = 2 columns of 360 dp each,
    // so an offense item is (340)*18/60 + 60 = 162 dp.
    var itemSizeDp = (formationFieldDp-20.dp) * totalYards / team.footballType.fieldWidthYards + 60.dp

    // The message depends on whether a non-blank search query filtered everything out.
    if (formations.isEmpty()) {
        EmptyState(
            icon = Icons.Default.Workspaces,
            title = if (searchQuery.isNotBlank()) "No formations match your search" else "No formations yet",
            subtitle = if (searchQuery.isNotBlank()) "Try a different search term." else "Create your first formation with the + button.",
        )
        return
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(nColumns),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Passes the item size derived from the column width, with every callback unchanged.
        formationGridItems(
            formations,
            itemSizeDp,
            team,
            hasCoachPermissions,
            selectedItems,
            onClickAction,
            onLongClickAction,
            onFormationDelete,
            onFormationEdit,
            onFormationDuplicate,
            onFormationCopyTo
        )

    }
}
