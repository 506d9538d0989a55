/*
 * Shows a five-item dropdown for one library card and the three dialogs it can open: rename, copy
 * to other teams, and delete. It finds the card's item from the tab. Each action checks the tab
 * again and calls the matching callback for that kind with the item. The dialog flags are local.
 * Each menu item calls onDismiss before it acts, so the menu closes as the dialog opens. Labels
 * and icons come from Entries.
 */
package com.syvivio.presentation.features.library

import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.DpOffset
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Route
import com.syvivio.domain.Team
import com.syvivio.presentation.components.SelectTeamsDialog
import com.syvivio.presentation.features.components.playground.EditStringDialog
import com.syvivio.presentation.features.library.ComposableSingletons.LibraryDesktopLayoutKt as Entries

/**
 * Context menu of one library card. [currentTab] tells which of [route], [formation] and [combo]
 * the card shows; the callbacks of that kind receive the item. Edit opens the item, Rename,
 * Copy to and Delete ask first.
 */
@Composable
fun LibraryItemContextMenu(
    currentTab: LibraryTab,
    team: Team,
    route: Route?,
    formation: Formation?,
    combo: Combo?,
    expanded: Boolean,
    offset: DpOffset,
    onDismiss: () -> Unit,
    onCardClick: () -> Unit,
    onRouteEdit: (Route) -> Unit,
    onRouteDuplicate: (Route) -> Unit,
    onRouteCopyTo: (Route, List<String>) -> Unit,
    onRouteDelete: (Route) -> Unit,
    onFormationEdit: (Formation) -> Unit,
    onFormationDuplicate: (Formation) -> Unit,
    onFormationCopyTo: (Formation, List<String>) -> Unit,
    onFormationDelete: (Formation) -> Unit,
    onComboEdit: (Combo) -> Unit,
    onComboDuplicate: (Combo) -> Unit,
    onComboCopyTo: (Combo, List<String>) -> Unit,
    onComboDelete: (Combo) -> Unit,
) {
    // For the categories tab, or when the tab's item is null, name is null and the function
    // returns before drawing anything. For example, ROUTES with a null route draws no menu and no
    // dialog.
    val name = when (currentTab) {
        LibraryTab.ROUTES -> route?.name
        LibraryTab.FORMATIONS -> formation?.name
        LibraryTab.COMBOS -> combo?.name
        LibraryTab.CATEGORIES -> null
    } ?: return
    // The flags are remembered after the early return. If a later composition returns early, these
    // flags are dropped, so a dialog opened for an item closes when the item goes away.
    var showRename by remember { mutableStateOf(false) }
    var showCopyTo by remember { mutableStateOf(false) }
    var showDelete by remember { mutableStateOf(false) }

    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss, offset = offset) {
        // Edit only closes the menu and calls onCardClick. None of the edit callbacks for a kind
        // is used here.
        DropdownMenuItem(
            text = Entries.editLabel,
            leadingIcon = Entries.editIcon,
            onClick = { onDismiss(); onCardClick() },
        )
        DropdownMenuItem(
            text = Entries.renameLabel,
            leadingIcon = Entries.renameIcon,
            onClick = { onDismiss(); showRename = true },
        )
        // Duplicate runs at once, with no dialog. A null item for the tab does nothing.
        DropdownMenuItem(
            text = Entries.duplicateLabel,
            leadingIcon = Entries.duplicateIcon,
            onClick = {
                onDismiss()
                when (currentTab) {
                    LibraryTab.ROUTES -> route?.let(onRouteDuplicate)
                    LibraryTab.FORMATIONS -> formation?.let(onFormationDuplicate)
                    LibraryTab.COMBOS -> combo?.let(onComboDuplicate)
                    LibraryTab.CATEGORIES -> {}
                }
            },
        )
        // Copy to and Delete only raise their flags here. The work happens when their dialogs
        // confirm.
        DropdownMenuItem(
            text = Entries.copyToLabel,
            leadingIcon = Entries.copyToIcon,
            onClick = { onDismiss(); showCopyTo = true },
        )
        DropdownMenuItem(
            text = Entries.deleteLabel,
            leadingIcon = Entries.deleteIcon,
            onClick = { onDismiss(); showDelete = true },
        )
    }

    // The field starts with the current name, and a blank result closes the dialog without calling
    // back. The rename goes through the kind's edit callback as a copy with only the name changed.
    // For example, route "Slant" renamed to "Slant 2" calls onRouteEdit with that copy.
    if (showRename) {
        EditStringDialog(
            title = "Rename",
            fieldName = "Name",
            string = name,
            onDismiss = { showRename = false },
            onEditComplete = { newName ->
                showRename = false
                if (newName.isNotBlank()) {
                    when (currentTab) {
                        LibraryTab.ROUTES -> route?.let { onRouteEdit(it.copy(name = newName)) }
                        LibraryTab.FORMATIONS -> formation?.let { onFormationEdit(it.copy(name = newName)) }
                        LibraryTab.COMBOS -> combo?.let { onComboEdit(it.copy(name = newName)) }
                        LibraryTab.CATEGORIES -> {}
                    }
                }
            },
        )
    }

    // The dialog closes first, and then the copy callback receives the item together with the ids
    // of the chosen teams.
    if (showCopyTo) {
        // Only other teams of the same football type can take a copy.
        SelectTeamsDialog(
            excludeTeam = { other -> other.id == team.id || other.footballType != team.footballType },
            onDismiss = { showCopyTo = false },
            onConfirmation = { teamIds ->
                showCopyTo = false
                when (currentTab) {
                    LibraryTab.ROUTES -> route?.let { onRouteCopyTo(it, teamIds) }
                    LibraryTab.FORMATIONS -> formation?.let { onFormationCopyTo(it, teamIds) }
                    LibraryTab.COMBOS -> combo?.let { onComboCopyTo(it, teamIds) }
                    LibraryTab.CATEGORIES -> {}
                }
            },
        )
    }

    if (showDelete) {
        // The same delete dialog that handles a selection is reused here with a count of 1.
        // Confirming closes it, then calls the tab's delete callback with the item.
        DeleteLibrarySelectionDialog(
            tab = currentTab,
            count = 1,
            onDismiss = { showDelete = false },
            onConfirm = {
                showDelete = false
                when (currentTab) {
                    LibraryTab.ROUTES -> route?.let(onRouteDelete)
                    LibraryTab.FORMATIONS -> formation?.let(onFormationDelete)
                    LibraryTab.COMBOS -> combo?.let(onComboDelete)
                    // The early return means the categories tab never reaches this point. The
                    // branch is there so that the when covers every tab.
                    LibraryTab.CATEGORIES -> {}
                }
            },
        )
    }
}
