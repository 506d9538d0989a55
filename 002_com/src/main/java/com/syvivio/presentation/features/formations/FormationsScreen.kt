/*
 * Shows a team's formations as a grid of tiles, or a message when there are none. FormationsScreen
 * wraps the content in SaveConflictScope, giving it the view model's save conflicts and the loaded
 * team. ShowFormations works out the column count and tile size from the screen width and the
 * field width. It then hands each formation and its action callbacks to showFormationsItems.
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
import androidx.navigation.NavController
import com.syvivio.getScreenSizeInfo
import com.syvivio.domain.Formation
import com.syvivio.domain.Team
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.components.EmptyState
import com.syvivio.presentation.components.SaveConflictScope
import com.syvivio.presentation.components.collectLoadedTeam
import kotlin.math.roundToInt
import org.koin.compose.viewmodel.koinViewModel
import org.koin.compose.koinInject

/**
 * The conflicts array holds only this view model's save conflicts. Any screen content renders
 * inside SaveConflictScope.
 */
@Composable
fun FormationsScreen(
    navController: NavController,
    modifier: Modifier = Modifier.fillMaxSize(),
    viewModel: FormationsViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject(),
) {
    SaveConflictScope(
        conflicts = arrayOf(viewModel.saveConflicts),
        team = viewModel.teamState.collectLoadedTeam()
    ) {
        FormationsScreenContent(navController, viewModel, appViewModel)
    }
}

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
    onFormationCopyTo: (Formation, List<String>) -> Unit,
) {
    // The width comes back in dp and depends on whether a lateral menu takes space. With a 50-yard
    // field, each column needs 300 dp, so 700 dp gives 2 columns. Below 300 dp the integer
    // division gives 0, which coerceAtLeast lifts to 1.
    val screenSizeInfo = getScreenSizeInfo(hasLateralMenu)
    // Roughly six dp per yard of field width for each column
    val nColumns = (screenSizeInfo.wDP.value.toInt() /
        (6f * team.footballType.fieldWidthYards).roundToInt()).coerceAtLeast(1)
    // Offense formations show a shorter slice of the field
    val visibleYards = if (formations.firstOrNull()?.teamUnit == TeamUnit.Offense) 18 else 31
    // Unit is judged by the first formation only, and an empty list falls to 31. With 700 dp, 2
    // columns and 50 yards: (350 - 20) * 31 / 50 + 60 = 264.6 dp.
    val itemSizeDp = (screenSizeInfo.wDP / nColumns - 20.dp) * visibleYards /
        team.footballType.fieldWidthYards + 60.dp

    // A query of only spaces counts as no search, so the "No formations yet" wording shows.
    if (formations.isEmpty()) {
        EmptyState(
            Icons.Default.Workspaces,
            if (searchQuery.isNotBlank()) "No formations match your search" else "No formations yet",
            if (searchQuery.isNotBlank()) "Try a different search term."
            else "Create your first formation with the + button."
        )
        return
    }

    // A fixed column count keeps each tile at the width used for itemSizeDp.
    LazyVerticalGrid(
        columns = GridCells.Fixed(nColumns),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The size is passed as a raw float in dp, and all callbacks pass through unchanged.
        showFormationsItems(
            formations, itemSizeDp.value, team, hasCoachPermissions, selectedItems,
            onClickAction, onLongClickAction, onFormationDelete, onFormationEdit,
            onFormationDuplicate, onFormationCopyTo,
        )
    }
}
