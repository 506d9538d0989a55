/*
 * Shows the play library of the playbook being edited, and lets the user filter, sort and check
 * plays to add. It reads the team id from the navigation arguments and the team unit from the
 * draft, and uses both to load team data with the play library. The filter chips, sort menu and
 * "show included" switch only forward events to PlaybooksViewModel, which publishes the filtered
 * and sorted list back as state. The checked plays are held locally, keyed by play id. Each
 * emission of the app-level FAB flow adds them to the draft and pops this screen.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Sort
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.savedstate.read
import com.syvivio.domain.Play
import com.syvivio.domain.SortMode
import com.syvivio.domain.State
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.AppViewModel
import com.syvivio.presentation.Strings
import com.syvivio.presentation.components.EmptyState
import com.syvivio.presentation.components.ErrorState
import com.syvivio.presentation.components.FootballLoading
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/** The play sort modes, with their menu labels. */
private val playSortModes = listOf(
    SortMode.NAME_ASC to Strings.SORT_NAME_ASC,
    SortMode.NAME_DESC to Strings.SORT_NAME_DESC,
    SortMode.CODE_ASC to "Code ↑",
    SortMode.CODE_DESC to "Code ↓",
    SortMode.FORMATION_ASC to "Formation ↑",
    SortMode.FORMATION_DESC to "Formation ↓",
    SortMode.UPDATED_ASC to Strings.SORT_UPDATED_ASC,
    SortMode.UPDATED_DESC to Strings.SORT_UPDATED_DESC,
    SortMode.CREATED_ASC to Strings.SORT_CREATED_ASC,
    SortMode.CREATED_DESC to Strings.SORT_CREATED_DESC,
)

/**
 * "Select plays": the side's play library for the playbook being edited, filtered by category and
 * formation and sorted; the checked plays are added to the draft by the FAB.
 */
@Composable
fun SelectPlaysScreen(
    navController: NavController,
    viewModel: PlaybooksViewModel = koinViewModel(),
    appViewModel: AppViewModel = koinInject(),
) {
    // Observed as state so that the arguments are read again if the back stack entry changes.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val teamId = navBackStackEntry?.arguments?.read { getStringOrNull("teamId") }
    val editing by viewModel.editingPlaybook.collectAsState()
    val playBookState by viewModel.playBookState.collectAsState()
    // Takes the unit from the draft when there is one, else from the loaded playbook. While
    // neither is known it stays null and nothing is fetched.
    val teamUnit = editing?.teamUnit ?: (playBookState as? Answer.Success)?.data?.teamUnit
    // Keyed on both values, so a new team id or unit loads the library again. A null in either one
    // skips the load.
    LaunchedEffect(teamId, teamUnit) {
        if (teamId != null && teamUnit != null) viewModel.fetchTeamData(teamId, teamUnit, withPlayLibrary = true)
    }

    // Already filtered and sorted by the view model; this screen only renders it.
    val plays by viewModel.sortedAndFilterPlays.collectAsState()
    val categories by viewModel.categoriesState.collectAsState()
    val formationFilter by viewModel.formationFilter.collectAsState()
    val showIncluded by viewModel.showIncludedPlays.collectAsState()
    val sortMode by viewModel.sortedPlaysMode.collectAsState()
    // The selection is keyed by play id, so one play can't be picked twice. It is held with plain
    // remember and is lost when the screen leaves composition.
    var selected by remember { mutableStateOf(mapOf<String, Play>()) }

    // The FAB collector below is launched only once, so it reads the selection through this holder
    // and gets the latest value rather than the one from the first composition.
    val pick = rememberUpdatedState(selected.values.toList())
    // Runs for as long as the screen is composed. Each FAB emission adds every checked play, even
    // plays now hidden by a filter, and then leaves the screen.
    LaunchedEffect(Unit) {
        appViewModel.fabClickedFlow.collect {
            viewModel.addPlaysToPlaybook(pick.value)
            navController.popBackStack()
        }
    }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            // The selection is not cleared when filters change, so this count can include plays
            // that are not in the visible list.
            Text("${selected.size} selected", modifier = Modifier.weight(1f))
            Text("Show plays already in the playbook", style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.width(8.dp))
            Switch(checked = showIncluded, onCheckedChange = { viewModel.toggleShowIncludedPlays() })
            Spacer(Modifier.width(8.dp))
            PlaySortMenu(sortMode, viewModel::setPlaysSortMode)
        }
        // Category chips appear only once categories load successfully, ordered by their key's
        // index, and each chip reflects that category's enabled flag.
        FlowRow(Modifier.fillMaxWidth().padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            (categories as? Answer.Success)?.data?.entries?.sortedBy { it.key.index }?.forEach { (category, enabled) ->
                FilterChip(selected = enabled, onClick = { viewModel.clickCategory(category.id) }, label = { Text(category.name) })
            }
            // A formation chip is selected when any filtered formation has the same id. A blank
            // name is labelled by its 1-based position, so a third formation with an empty name
            // reads "Formation 3".
            viewModel.getAllFormations().forEachIndexed { index, formation ->
                FilterChip(
                    selected = formationFilter.any { it.id == formation.id },
                    onClick = { viewModel.toggleFormationFilter(formation) },
                    label = { Text(formation.name.ifBlank { "Formation ${index + 1}" }) },
                )
            }
            // The reset button is offered only while at least one formation filter is active.
            if (formationFilter.isNotEmpty()) TextButton(onClick = viewModel::clearFormationFilter) { Text("All formations") }
        }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // Loading shows a spinner and an empty success shows the empty state. Any other answer
            // shows an error whose retry forces a reload, but only once the team id and unit are
            // known.
            when (val answer = plays) {
                is Answer.Loading -> FootballLoading(Modifier.align(Alignment.Center))
                is Answer.Success -> if (answer.data.isEmpty()) {
                    EmptyState(Icons.Default.Inbox, Strings.EMPTY_PLAYS_FILTER, Strings.EMPTY_PLAYS_MESSAGE, Modifier.align(Alignment.Center))
                } else {
                    LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Keying rows by play id keeps each row tied to its play when sorting or
                        // filtering reorders the list.
                        items(answer.data, key = { it.id }) { play ->
                            val toggle = { selected = if (play.id in selected) selected - play.id else selected + (play.id to play) }
                            // Toggling rebuilds the immutable map with the play added or removed.
                            // inPlaybook is true only when a draft exists and already holds a play
                            // with this id.
                            PickablePlay(play, checked = play.id in selected, inPlaybook = editing?.plays?.any { it.id == play.id } == true, onToggle = toggle)
                        }
                    }
                }
                else -> ErrorState(
                    Strings.ERROR_LOAD_CONNECTION,
                    onRetry = { if (teamId != null && teamUnit != null) viewModel.fetchTeamData(teamId, teamUnit, force = true, withPlayLibrary = true) },
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        }
    }
}

/**
 * One pickable play row. Clicking the card and clicking the checkbox both call onToggle, so the
 * checked state comes only from the caller.
 */
@Composable
private fun PickablePlay(play: Play, checked: Boolean, inPlaybook: Boolean, onToggle: () -> Unit) {
    Card(Modifier.fillMaxWidth().clickable(onClick = onToggle)) {
        Row(Modifier.padding(horizontal = 8.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = checked, onCheckedChange = { onToggle() })
            Column(Modifier.weight(1f)) {
                // The title is "code · name", and the code is dropped when it is null or blank:
                // code "A12" and name "Slant" give "A12 · Slant", while no code gives "Slant".
                Text(listOfNotNull(play.code?.takeIf { it.isNotBlank() }, play.name).joinToString(" · "), maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Each part is added only when present. The categories are comma-joined, so a
                // result could read "Shotgun · Run, Red Zone · In playbook".
                val details = listOfNotNull(
                    play.formation.name.takeIf { it.isNotBlank() },
                    play.categories.joinToString { it.name }.takeIf { it.isNotBlank() },
                    "In playbook".takeIf { inPlaybook },
                    "Archived".takeIf { play.state == State.Archived },
                )
                // Without a formation, categories or markers, the second line is left out
                // entirely.
                if (details.isNotEmpty()) {
                    Text(details.joinToString(" · "), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}

/**
 * The sort button and its dropdown. The button shows the label of the current mode and falls back
 * to Strings.SORT_NAME when the mode is not in playSortModes.
 */
@Composable
private fun PlaySortMenu(sortMode: SortMode, onSort: (SortMode) -> Unit) {
    // Whether the menu is open is held only inside this composable.
    var open by remember { mutableStateOf(false) }
    Box {
        TextButton(onClick = { open = true }) {
            Icon(Icons.Default.Sort, contentDescription = null)
            Spacer(Modifier.width(4.dp))
            Text(playSortModes.firstOrNull { it.first == sortMode }?.second ?: Strings.SORT_NAME)
        }
        // Picking a mode reports it and closes the menu. Dismissing closes the menu without
        // changing anything.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            playSortModes.forEach { (mode, label) ->
                DropdownMenuItem(text = { Text(label) }, onClick = { onSort(mode); open = false })
            }
        }
    }
}
