/*
 * Builds the Library's multi-selection UI. Routes, formations and combos are first reduced to a
 * common grid item, and each tab supplies a noun and an icon. The summary panel uses those items
 * to compute its title, its per-state action list, its striped item list and its
 * offense/defense/admin breakdown. A separate dialog asks before deleting the selection.
 */
package com.syvivio.presentation.features.library

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.AltRoute
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Layers
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Route
import com.syvivio.domain.State
import com.syvivio.domain.TeamUnit
import com.syvivio.presentation.components.SelectionBreakdown
import com.syvivio.presentation.components.SelectionListItem
import com.syvivio.presentation.components.SelectionSummaryPanel
import com.syvivio.presentation.components.TwoOptionDialog
import com.syvivio.presentation.components.TwoOptionDialogData
import com.syvivio.presentation.components.countLabel
import com.syvivio.presentation.theme.nxBlue
import com.syvivio.presentation.theme.nxGreen

/**
 * The actions offered for the current selection: [LibrarySelectionAction.ShowToPlayers]
 * only while anything is still Admin, [LibrarySelectionAction.HideFromPlayers]
 * only while anything is still Visible; the rest are always available.
 */
fun availableLibrarySelectionActions(states: List<State>): List<LibrarySelectionAction> =
    LibrarySelectionAction.entries.filter {
        // Filtering the enum entries keeps their declaration order in the result. An empty state
        // list leaves only Duplicate, CopyTo and Delete, and a list holding both Admin and Visible
        // yields all five.
        when (it) {
            LibrarySelectionAction.Duplicate, LibrarySelectionAction.CopyTo, LibrarySelectionAction.Delete -> true
            LibrarySelectionAction.ShowToPlayers -> states.any { s -> s == State.Admin }
            LibrarySelectionAction.HideFromPlayers -> states.any { s -> s == State.Visible }
        }
    }

/**
 * All three converters copy the same four fields, so the summary and cards can handle every tab
 * through one item type.
 */
fun Route.toGridItem() = LibraryGridItem(id, name, teamUnit, state)

fun Formation.toGridItem() = LibraryGridItem(id, name, teamUnit, state)

fun Combo.toGridItem() = LibraryGridItem(id, name, teamUnit, state)

/**
 * This noun goes to countLabel for both the summary title and the delete dialog text, so the two
 * use the same wording for a tab. The when is exhaustive, so adding a tab will not compile until a
 * noun is added.
 */
internal fun LibraryTab.itemNoun() = when (this) {
    LibraryTab.ROUTES -> "route"
    LibraryTab.FORMATIONS -> "formation"
    LibraryTab.COMBOS -> "combo"
    LibraryTab.CATEGORIES -> "category"
}

internal fun LibraryTab.icon(): ImageVector = when (this) {
    LibraryTab.ROUTES -> Icons.AutoMirrored.Filled.AltRoute
    LibraryTab.FORMATIONS -> Icons.Default.Groups
    LibraryTab.COMBOS -> Icons.Default.Layers
    LibraryTab.CATEGORIES -> Icons.Default.Category
}

// ---------------------------------------------------------------------------
// Multi-Selection summary + bulk delete confirm
// ---------------------------------------------------------------------------

/** Summary panel for the whole selection: count, available actions, item list and breakdown. */
@Composable
fun LibrarySelectionSummary(
    tab: LibraryTab,
    items: List<LibraryGridItem>,
    onAction: (LibrarySelectionAction) -> Unit,
    onClear: () -> Unit,
) {
    // Defense is later derived as total minus this count, so any item whose teamUnit is not
    // Offense counts as defense. For example, 5 items with 2 Offense give 3 defense.
    val offenseCount = items.count { it.teamUnit == TeamUnit.Offense }
    val title = items.size.countLabel(tab.itemNoun())
    val actions = availableLibrarySelectionActions(items.map { item -> item.state })
    // Offense items get a green stripe and all others blue, which matches the offense/defense
    // split in the breakdown.
    val listItems = items.map { SelectionListItem(it.id, it.name, stripeColor = if (it.teamUnit == TeamUnit.Offense) nxGreen else nxBlue) }
    SelectionSummaryPanel(title, 320.dp, actions, onAction, listItems, onClear) {
        SelectionBreakdown(
            offenseCount = offenseCount,
            defenseCount = items.size - offenseCount,
            adminCount = items.count { it.state == State.Admin },
        )
    }
}

/**
 * Both dismissing the dialog and pressing Cancel call onDismiss, and only the Delete button calls
 * onConfirm.
 */
@Composable
fun DeleteLibrarySelectionDialog(
    tab: LibraryTab,
    count: Int,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // The one label is reused in the title and the body, so both name the same count and noun.
    val label = count.countLabel(tab.itemNoun())
    TwoOptionDialog(
        TwoOptionDialogData(
            title = "Delete $label",
            body = "Are you sure you want to delete $label? This can't be undone.",
            onDismiss = onDismiss,
            confirmButton = TwoOptionDialogData.ButtonData("Delete", onConfirm),
            cancelButton = TwoOptionDialogData.ButtonData("Cancel", onDismiss),
        ),
    )
}
