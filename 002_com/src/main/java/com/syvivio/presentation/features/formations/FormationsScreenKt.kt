/*
 * Renders the formations list from FormationsViewModel, collecting its formations, activeSortType
 * and sortedMode flows as Compose state so the screen redraws whenever they emit. Toolbar actions
 * either open a bottom sheet of sort choices or start the add flow, while row taps open a
 * formation and long presses delete it. Each sort choice is logged through appViewModel.logEvent,
 * passed to the view model through setSortMode, and then the sheet closes. Every call to
 * onFormationClick passes the current activeSortType together with the formation id.
 */
package com.syvivio.presentation.features.formations

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Sports
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.syvivio.domain.SortMode
import com.syvivio.presentation.AppViewModel

// Formations list screen. The bottom sheet offers sorting by name, updated and created;
// tapping a row toggles the direction of that sort.
@OptIn(ExperimentalMaterial3Api::class, androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
fun FormationsScreen(
    appViewModel: AppViewModel,
    onFormationClick: (Long, FormationSortType) -> Unit,
    onBack: () -> Unit
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so recompositions
    // reuse the same FormationsViewModel and its flows instead of creating new ones.
    val viewModel: FormationsViewModel = viewModel()
    // Collected as State so the LazyColumn below recomposes whenever the view model emits a new
    // list; .value is read inside the items call.
    val formations = viewModel.formations.collectAsState()
    // activeSortType is a different flow from the sortedMode read inside the sheet; this one is
    // what gets handed to onFormationClick, and it is read through .value at click time so the
    // latest emission is sent.
    val selectedSort = viewModel.activeSortType.collectAsState()
    // Local flag that decides whether the sort sheet is in composition; plain remember keeps it
    // across recompositions but not across activity recreation, so the sheet starts closed again
    // after that.
    val showSortOptions = remember { mutableStateOf(false) }

    // Routes the system back gesture through the same onBack callback as the toolbar arrow for as
    // long as this screen is composed.
    BackHandler { onBack() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Formations", style = MaterialTheme.typography.titleLarge) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
                },
                actions = {
                    Button(
                        onClick = { showSortOptions.value = true },
                        modifier = Modifier.padding(start = 12.dp, end = 8.dp),
                        elevation = ButtonDefaults.buttonElevation(
                            defaultElevation = 4.dp,
                            pressedElevation = 2.dp
                        ),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.White.copy(alpha = 0.04f),
                            contentColor = MaterialTheme.colorScheme.onSurface
                        )
                    ) {
                        // Tapping this button only sets showSortOptions to true; the sheet itself
                        // is drawn inside the content Column further down.
                        Text(
                            "SORT",
                            style = MaterialTheme.typography.labelMedium,
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                        )
                    }
                    Spacer(Modifier.width(10.dp))
                    Button(
                        onClick = {
                            appViewModel.logEvent("add_formation_click", "formation_id" to 0L, "name" to "")
                            onFormationClick(0L, selectedSort.value)
                        },
                        modifier = Modifier.padding(end = 12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            contentColor = MaterialTheme.colorScheme.onPrimary
                        )
                    ) {
                        // This button's handler logs add_formation_click with id 0L and an empty
                        // name, then calls onFormationClick with id 0L and the current sort, the
                        // same callback that rows call with their real ids.
                        Text("Add", style = MaterialTheme.typography.labelLarge)
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = Color.Transparent),
                modifier = Modifier.background(
                    Brush.verticalGradient(
                        listOf(
                            MaterialTheme.colorScheme.background,
                            MaterialTheme.colorScheme.background.copy(alpha = 0f)
                        )
                    )
                )
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The sheet is placed conditionally inside the content Column, so setting the flag to
            // false removes it from composition entirely rather than just hiding it.
            if (showSortOptions.value) {
                // Remembered inside the if block, so a fresh sheet state is created each time the
                // sheet opens; skipPartiallyExpanded makes it open straight to full height.
                val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
                ModalBottomSheet(
                    onDismissRequest = { showSortOptions.value = false },
                    sheetState = sheetState
                ) {
                    // Read inside the sheet content, so the labels and click handlers below see
                    // the mode from the last recomposition, and each handler uses this captured
                    // value to choose the next mode.
                    val sortMode = viewModel.sortedMode.collectAsState().value
                    ListItem(
                        headlineContent = {
                            Text(
                                if (sortMode == SortMode.NAME_ASC) "Name [z-a]"
                                else if (sortMode == SortMode.NAME_DESC) "Name [a-z]"
                                else "Name"
                            )
                        },
                        modifier = Modifier.clickable {
                            // Only NAME_ASC leads to NAME_DESC; any other mode, including an
                            // Updated or Created one, switches to NAME_ASC. The event is logged
                            // before setSortMode is called.
                            if (sortMode == SortMode.NAME_ASC) {
                                appViewModel.logEvent("sort_formations", "mode" to "name_desc")
                                viewModel.setSortMode(SortMode.NAME_DESC)
                            } else {
                                appViewModel.logEvent("sort_formations", "mode" to "name_asc")
                                viewModel.setSortMode(SortMode.NAME_ASC)
                            }
                            // Clearing the flag removes ModalBottomSheet from composition, which
                            // closes the sheet after every choice without waiting for
                            // onDismissRequest.
                            showSortOptions.value = false
                        }
                    )
                    ListItem(
                        headlineContent = {
                            Text(
                                if (sortMode == SortMode.UPDATED_ASC) "Updated \u2193"
                                else if (sortMode == SortMode.UPDATED_DESC) "Updated \u2191"
                                else "Updated"
                            )
                        },
                        modifier = Modifier.clickable {
                            // The test here is on DESC, unlike Name: from UPDATED_DESC a tap goes
                            // to UPDATED_ASC, and from any other mode it goes to UPDATED_DESC, so
                            // the first tap on Updated while NAME_ASC is active gives
                            // UPDATED_DESC.
                            if (sortMode == SortMode.UPDATED_DESC) {
                                appViewModel.logEvent("sort_formations", "mode" to "updated_asc")
                                viewModel.setSortMode(SortMode.UPDATED_ASC)
                            } else {
                                appViewModel.logEvent("sort_formations", "mode" to "updated_desc")
                                viewModel.setSortMode(SortMode.UPDATED_DESC)
                            }
                            showSortOptions.value = false
                        }
                    )
                    ListItem(
                        headlineContent = {
                            Text(
                                if (sortMode == SortMode.CREATED_ASC) "Created \u2193"
                                else if (sortMode == SortMode.CREATED_DESC) "Created \u2191"
                                else "Created"
                            )
                        },
                        modifier = Modifier.clickable {
                            // This test is on CREATED_ASC: from CREATED_ASC a tap gives
                            // CREATED_DESC and from anything else CREATED_ASC, so coming from
                            // UPDATED_DESC the first tap on Created sorts ascending.
                            if (sortMode == SortMode.CREATED_ASC) {
                                appViewModel.logEvent("sort_formations", "mode" to "created_desc")
                                viewModel.setSortMode(SortMode.CREATED_DESC)
                            } else {
                                appViewModel.logEvent("sort_formations", "mode" to "created_asc")
                                viewModel.setSortMode(SortMode.CREATED_ASC)
                            }
                            showSortOptions.value = false
                        }
                    )
                }
            }

            // Gap between the scaffold's top inset and the first card.
            Spacer(Modifier.height(8.dp))
            // No key is given to items, so rows are tracked by their position in the list when it
            // changes after a sort or a delete.
            LazyColumn {
                // Each card uses combinedClickable: a tap opens the formation with the current
                // activeSortType, and a long press passes the formation's id straight to
                // deleteFormation.
                items(formations.value) { formation ->
                    Card(
                        modifier = Modifier.padding(12.dp).combinedClickable(
                            onClick = { onFormationClick(formation.id, selectedSort.value) },
                            onLongClick = { viewModel.deleteFormation(formation.id) }
                        ),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.Black.copy(alpha = 0.06f))
                    ) {
                        // The player count is the size of formation.players, and the leading icon
                        // has an empty content description.
                        ListItem(
                            leadingContent = {
                                Icon(
                                    Icons.Default.Sports, "",
                                    tint = MaterialTheme.colorScheme.primary,
                                    modifier = Modifier.size(32.dp)
                                )
                            },
                            headlineContent = { Text(formation.name, style = MaterialTheme.typography.bodyLarge) },
                            supportingContent = {
                                Text(
                                    "${formation.players.size} players",
                                    color = MaterialTheme.colorScheme.primary
                                )
                            }
                        )
                    }
                }
            }
        }
    }
}
