/*
 * Renders a notification settings list of three switches bound to a view model's preferences. On
 * first composition the screen asks the view model to load. It then observes the view model's
 * state and redraws on each change. Each switch takes its checked value from that state and sends
 * changes back through its own setter, so a switch shows only what the view model has put into
 * state. The view model comes from Koin by default, and the theme colours are resolved here and
 * passed down to the card and rows.
 */
package com.syvivio.presentation.features.setting

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun NotificationsScreen(
    modifier: Modifier = Modifier,
    notificationsViewModel: NotificationsViewModel = koinViewModel()
) {
    // Keyed on Unit, so load runs once when the screen enters composition and not on later
    // recompositions; it runs again only if the screen leaves composition and returns.
    LaunchedEffect(Unit) {
        notificationsViewModel.load()
    }

    val state by notificationsViewModel.state.collectAsState()
    val prefs = state.preferences

    // Colours are read here because MaterialTheme.colorScheme can only be read inside composition,
    // and the helper composables receive them as plain parameters.
    val surface = MaterialTheme.colorScheme.surface
    val border = MaterialTheme.colorScheme.outline
    val onSurface = MaterialTheme.colorScheme.onSurface
    val dim = MaterialTheme.colorScheme.onSurfaceVariant

    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(bottom = 40.dp)
    ) {
        item {
            SettingsSectionHeader("Push notifications")
            SettingsCard(surface, border) {
                SettingsToggleRow(
                    icon = Icons.Default.Event,
                    title = "Schedule events",
                    subtitle = "Reminders and changes to team events",
                    checked = prefs.scheduleEvents,
                    onCheckedChange = { notificationsViewModel.setScheduleEvents(it) },
                    titleColor = onSurface,
                    subtitleColor = dim
                )
                HorizontalDivider(thickness = 1.dp, color = border)
                SettingsToggleRow(
                    icon = Icons.Default.Groups,
                    title = "Team invitations",
                    subtitle = "When someone invites you to a team",
                    checked = prefs.teamInvitations,
                    onCheckedChange = { notificationsViewModel.setTeamInvitations(it) },
                    titleColor = onSurface,
                    subtitleColor = dim
                )
                HorizontalDivider(thickness = 1.dp, color = border)
                SettingsToggleRow(
                    icon = Icons.Default.Campaign,
                    title = "Announcements",
                    subtitle = "Product news and team updates",
                    checked = prefs.generalAnnouncements,
                    onCheckedChange = { notificationsViewModel.setGeneralAnnouncements(it) },
                    titleColor = onSurface,
                    subtitleColor = dim
                )
            }
        }
    }
}
