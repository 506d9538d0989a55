/*
 * Shows the changelog that the view model loads, one card per entry in the order given. load runs
 * each time the screen enters composition. Whether the state has entries, and its loading flag,
 * then decide between the list, a spinner and an empty notice.
 */
package com.syvivio.presentation.features.whatsnew

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NewReleases
import androidx.compose.material3.Card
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
import com.syvivio.presentation.components.EmptyState
import com.syvivio.presentation.components.FootballLoading
import org.koin.compose.viewmodel.koinViewModel

/** The changelog that the app config brought, newest first as given. */
@Composable
fun WhatsNewScreen(
    navController: NavController,
    viewModel: WhatsNewViewModel = koinViewModel(),
) {
    LaunchedEffect(Unit) { viewModel.load() }
    val state by viewModel.state.collectAsState()

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        // Order matters here. Entries already present stay on screen even while loading, and the
        // spinner shows only when there is nothing to list. The empty notice shows only when
        // loading is done and the list is still empty.
        when {
            // The list is capped at 720 dp wide, and inside the TopCenter box it sits centred on
            // wide screens. Narrower screens use the full width.
            state.changelog.isNotEmpty() -> LazyColumn(
                Modifier.widthIn(max = 720.dp).fillMaxWidth(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // No sorting here: entries show exactly in the order of the list.
                items(state.changelog) { entry ->
                    Card(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text("Version ${entry.version}", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                            Text(entry.date, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                            // One bulleted line per highlight. An entry with no highlights shows
                            // only its version and date.
                            entry.highlights.forEach { Text("• $it", style = MaterialTheme.typography.bodyMedium) }
                        }
                    }
                }
            }
            state.isLoading -> FootballLoading(Modifier.align(Alignment.Center))
            else -> EmptyState(Icons.Default.NewReleases, "Nothing new yet", "The changes of each version show here.", Modifier.align(Alignment.Center))
        }
    }
}
