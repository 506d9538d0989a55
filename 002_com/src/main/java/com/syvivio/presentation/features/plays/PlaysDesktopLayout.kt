package com.syvivio.presentation.features.plays

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvivio.domain.Play
import com.syvivio.presentation.theme.nxRed

/**
 * Desktop plays list: the filters on the start side, the grid, and the selection summary with the
 * bulk actions on the end side while plays are selected.
 */
@Composable
internal fun PlaysDesktopLayout(
    data: PlaysViewModel.PlaysListUIData,
    viewModel: PlaysViewModel,
    hasCoachPermissions: Boolean,
    contentReady: Boolean,
    selectedItems: MutableState<List<Play>>,
    selectedId: MutableState<String?>,
    onPlayAction: (Play, PlayMenuAction) -> Unit,
    onSelectionAction: (PlaySelectionAction) -> Unit,
) {
    Row(Modifier.fillMaxSize()) {
        PlaysFilterPanel(
            data, viewModel, hasCoachPermissions,
            Modifier.width(280.dp).fillMaxHeight().verticalScroll(rememberScrollState()).padding(12.dp),
        )
        PlaysGrid(
            plays = data.sortedAndFilteredPlays,
            team = data.team,
            hasCoachPermissions = hasCoachPermissions,
            contentReady = contentReady,
            selectedItems = selectedItems,
            selectedId = selectedId,
            minCellWidth = 260.dp,
            onOpen = { onPlayAction(it, PlayMenuAction.Edit) },
            modifier = Modifier.weight(1f).fillMaxHeight(),
        ) { play, expanded, onDismiss ->
            DropdownMenu(expanded = expanded, onDismissRequest = onDismiss) {
                val select = { action: PlayMenuAction -> onDismiss(); onPlayAction(play, action) }
                DropdownMenuItem(
                    text = { Text("Edit", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp) },
                    leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant) },
                    onClick = { select(PlayMenuAction.Edit) },
                )
                DropdownMenuItem(
                    text = { Text("Add to playbooks", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp) },
                    leadingIcon = { Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant) },
                    onClick = { select(PlayMenuAction.AddToPlaybooks) },
                )
                DropdownMenuItem(
                    text = { Text("Rename", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp) },
                    leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant) },
                    onClick = { select(PlayMenuAction.Rename) },
                )
                DropdownMenuItem(
                    text = { Text("Change code", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp) },
                    leadingIcon = { Icon(Icons.Default.Code, contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant) },
                    onClick = { select(PlayMenuAction.ChangeCode) },
                )
                DropdownMenuItem(
                    text = { Text("Change categories", color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp) },
                    leadingIcon = { Icon(Icons.Default.Category, contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant) },
                    onClick = { select(PlayMenuAction.ChangeCategories) },
                )
                DropdownMenuItem(
                    text = { Text("Delete", color = nxRed, fontSize = 13.sp) },
                    leadingIcon = { Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(16.dp), tint = nxRed) },
                    onClick = { select(PlayMenuAction.Delete) },
                )
            }
        }
        if (selectedItems.value.isNotEmpty()) {
            PlaysSelectionSummary(
                plays = selectedItems.value,
                actions = selectionActionsFor(selectedItems.value),
                onAction = onSelectionAction,
                onClear = { selectedItems.value = emptyList() },
            )
        }
    }
}
