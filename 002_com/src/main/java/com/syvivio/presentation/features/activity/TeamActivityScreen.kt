package com.syvivio.presentation.features.activity

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.savedstate.read
import com.syvivio.domain.extensions.now
import com.syvivio.domain.extensions.toLocalDateTime
import com.syvivio.presentation.components.EmptyState
import com.syvivio.presentation.components.ErrorState
import com.syvivio.presentation.components.FootballLoading
import com.syvivio.presentation.components.SecondaryButton
import org.koin.compose.viewmodel.koinViewModel

/** The team's activity feed, newest first, by day, with its filters; older pages load on scroll. */
@Composable
fun TeamActivityScreen(
    navController: NavController,
    viewModel: TeamActivityViewModel = koinViewModel(),
) {
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val teamId = navBackStackEntry?.arguments?.read { getStringOrNull("teamId") }
    LaunchedEffect(teamId) { teamId?.let { viewModel.init(it) } }
    val state by viewModel.state.collectAsState()

    Column(Modifier.fillMaxSize()) {
        // This route has no shell top bar, so the screen carries its own.
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
            Text("Activity", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            IconButton(onClick = { viewModel.refresh() }) { Icon(Icons.Default.Refresh, contentDescription = "Refresh") }
        }
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            ActivityFilter.entries.forEach { filter ->
                FilterChip(selected = state.filter == filter, onClick = { viewModel.setFilter(filter) }, label = { Text(filter.label) })
            }
        }
        Box(Modifier.fillMaxSize()) {
            when {
                state.isLoadingFirstPage && state.activities.isEmpty() -> FootballLoading(Modifier.align(Alignment.Center))
                state.error != null && state.activities.isEmpty() ->
                    ErrorState(state.error!!, onRetry = { viewModel.retry() }, modifier = Modifier.align(Alignment.Center))
                state.isEmpty -> EmptyState(Icons.Default.History, "No activity yet", "Changes made by the team show here.", Modifier.align(Alignment.Center))
                else -> {
                    val today = now().date
                    val days = state.activities.groupBy { it.createdAt.toLocalDateTime().date }
                    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
                        days.forEach { (day, activities) ->
                            item(key = "day-$day") {
                                Text(
                                    ActivityFormatting.formatDayHeader(day, today),
                                    style = MaterialTheme.typography.labelLarge,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
                                )
                            }
                            items(activities, key = { it.id }) { activity ->
                                Row(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                                    Text(ActivityFormatting.formatSentence(activity), modifier = Modifier.weight(1f))
                                    Text(
                                        ActivityFormatting.formatRelativeTime(activity.createdAt),
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    )
                                }
                                HorizontalDivider()
                                // Reaching the last entry asks for the next page.
                                if (activity == state.activities.last()) LaunchedEffect(activity.id) { viewModel.loadMore() }
                            }
                        }
                        item {
                            Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) {
                                when {
                                    state.isLoadingMore -> CircularProgressIndicator(Modifier.size(24.dp))
                                    state.loadMoreError != null -> SecondaryButton("Couldn't load more. Retry", { viewModel.retry() })
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
