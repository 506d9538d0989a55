/*
 * Renders the notification settings as a scrolling list: a header, a card of three toggle rows
 * and, when loading failed, an error message with a retry button. The view model comes from Koin,
 * is asked to load once when the screen enters composition, and its state flow is collected so
 * each toggle shows the current preference and sends changes back through the view model's
 * setters.
 */
package com.syvivio.presentation.features.setting

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun NotificationsScreen(
    modifier: Modifier = Modifier,
    notificationsViewModel: NotificationsViewModel = koinViewModel(),
) {
    // The Unit key never changes, so this load runs once per entry into composition and not on
    // each recomposition; later attempts come only from the Retry button below.
    LaunchedEffect(Unit) { notificationsViewModel.load() }
    // Collecting the state flow makes the screen recompose whenever the view model emits a new
    // state.
    val uiState by notificationsViewModel.state.collectAsState()
    // The rows show these values even while disabled, so whatever the state holds before loading
    // is what appears first.
    val p = uiState.preferences
    // Toggles stay disabled until the preferences have been loaded
    val controlsEnabled = uiState.isLoaded
    // Colors come from the current MaterialTheme scheme, so the card follows whichever scheme is
    // active.
    val cardBg = MaterialTheme.colorScheme.surface
    val cardBorder = MaterialTheme.colorScheme.outline
    val primaryText = MaterialTheme.colorScheme.onSurface
    val secondaryText = MaterialTheme.colorScheme.onSurfaceVariant

    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(bottom = 40.dp)
    ) {
        // A single item holds all the content, so the lazy list only provides scrolling.
        item {
            SettingsSectionHeader("Push notifications")
            SettingsCard(cardBg, cardBorder) {
                // The switch is controlled: checked comes from state, so it only moves once the
                // view model publishes the new value.
                SettingsToggleRow(
                    icon = Icons.Default.Event,
                    title = "Schedule events",
                    subtitle = "Reminders and changes to team events",
                    checked = p.scheduleEvents,
                    onCheckedChange = { notificationsViewModel.setScheduleEvents(it) },
                    primaryText = primaryText,
                    secondaryText = secondaryText,
                    enabled = controlsEnabled,
                )
                HorizontalDivider(thickness = 1.dp, color = cardBorder)
                SettingsToggleRow(
                    icon = Icons.Default.Groups,
                    title = "Team invitations",
                    subtitle = "When someone invites you to a team",
                    checked = p.teamInvitations,
                    onCheckedChange = { notificationsViewModel.setTeamInvitations(it) },
                    primaryText = primaryText,
                    secondaryText = secondaryText,
                    enabled = controlsEnabled,
                )
                HorizontalDivider(thickness = 1.dp, color = cardBorder)
                SettingsToggleRow(
                    icon = Icons.Default.Campaign,
                    title = "Announcements",
                    subtitle = "Product news and team updates",
                    checked = p.generalAnnouncements,
                    onCheckedChange = { notificationsViewModel.setGeneralAnnouncements(it) },
                    primaryText = primaryText,
                    secondaryText = secondaryText,
                    enabled = controlsEnabled,
                )
            }
            // The message appears only for a failed load that never succeeded: with loadFailed
            // true and isLoaded false it shows, and once isLoaded turns true it hides even if
            // loadFailed stays true.
            if (uiState.loadFailed && !uiState.isLoaded) {
                Text(
                    text = "We couldn't load your notification settings.",
                    color = secondaryText,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(start = 16.dp, top = 12.dp),
                )
                TextButton(
                    onClick = { notificationsViewModel.load() },
                    modifier = Modifier.padding(start = 8.dp),
                ) { Text("Retry") }
            }
        }
    }
}
