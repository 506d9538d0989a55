/*
 * Settings screen that reads four flows from the shared view model and writes back through its
 * setters. The appearance choices are chip groups over every entry of three enums. Each tap sends
 * a whole new theme value that differs from the current one in a single field. The playground
 * options are two switch rows and a reset button for the editor hints. Every control shows what
 * the view model last emitted, so nothing changes on screen until the view model emits again.
 */
package com.syvivio.presentation.features.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridOn
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.syvivio.domain.themes.FieldVariant
import com.syvivio.domain.themes.Theme
import com.syvivio.domain.themes.ThemeMode
import com.syvivio.presentation.components.SecondaryButton
import org.koin.compose.koinInject

/**
 * Preferences: team colour theme and mode, field look, playground grid and lock, editor hints.
 * The view model is the app-wide single that [com.syvivio.presentation.theme.BaseTheme] reads, so
 * a theme change shows at once.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SettingsScreen(
    navController: NavController,
    viewModel: SettingViewModel = koinInject(),
) {
    // Each collected flow recomposes the screen when it emits. The chips and switches read only
    // these values and keep no state of their own.
    val theme by viewModel.themeState.collectAsState()
    val gridOn by viewModel.isPlaygroundGridOnState.collectAsState()
    val lockOn by viewModel.isPlaygroundLockOnState.collectAsState()
    val hintsReset by viewModel.editorHintsResetState.collectAsState()
    // The colours come from the current Material scheme, so the cards follow a theme change made
    // on this same screen.
    val cardBg = MaterialTheme.colorScheme.surface
    val cardBorder = MaterialTheme.colorScheme.outline
    val primaryText = MaterialTheme.colorScheme.onSurface
    val secondaryText = MaterialTheme.colorScheme.onSurfaceVariant

    // Two items, one per section, and each item holds a whole card.
    LazyColumn(contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 40.dp)) {
        item {
            SettingsSectionHeader("Appearance")
            SettingsCard(cardBg, cardBorder) {
                ChoiceGroup("Mode") {
                    // One chip per entry, in declaration order. A tap copies the current theme
                    // with only the mode replaced, so the team colours and the field stay as they
                    // were. Tapping the chip that is already selected still sends an equal theme.
                    // The label lower-cases the name and capitalises its first letter, so an entry
                    // named LIGHT shows as Light.
                    ThemeMode.entries.forEach { mode ->
                        FilterChip(
                            selected = theme.themeMode == mode,
                            onClick = { viewModel.setUserTheme(theme.copy(themeMode = mode)) },
                            label = { Text(mode.name.lowercase().replaceFirstChar { it.uppercase() }) },
                        )
                    }
                }
                HorizontalDivider(color = cardBorder)
                // Same pattern for the team colours, labelled by displayName. Choosing one keeps
                // the mode and the field variant.
                ChoiceGroup("Team colours") {
                    Theme.entries.forEach { option ->
                        FilterChip(
                            selected = theme.theme == option,
                            onClick = { viewModel.setUserTheme(theme.copy(theme = option)) },
                            label = { Text(option.displayName) },
                        )
                    }
                }
                HorizontalDivider(color = cardBorder)
                // Same pattern for the field look. A change keeps the mode and the team colours.
                ChoiceGroup("Field") {
                    FieldVariant.entries.forEach { variant ->
                        FilterChip(
                            selected = theme.fieldVariant == variant,
                            onClick = { viewModel.setUserTheme(theme.copy(fieldVariant = variant)) },
                            label = { Text(variant.displayName) },
                        )
                    }
                }
            }
        }
        item {
            SettingsSectionHeader("Playground")
            SettingsCard(cardBg, cardBorder) {
                // The switch shows gridOn from the view model and only moves after
                // setPlaygroundGridOn leads to a new emission.
                SettingsToggleRow(
                    icon = Icons.Default.GridOn,
                    title = "Grid",
                    subtitle = "Show the grid on the field",
                    checked = gridOn,
                    onCheckedChange = { viewModel.setPlaygroundGridOn(it) },
                    primaryText = primaryText,
                    secondaryText = secondaryText,
                )
                HorizontalDivider(color = cardBorder)
                SettingsToggleRow(
                    icon = Icons.Default.Lock,
                    title = "Lock",
                    subtitle = "Keep players from moving by accident",
                    checked = lockOn,
                    onCheckedChange = { viewModel.setPlaygroundLockOn(it) },
                    primaryText = primaryText,
                    secondaryText = secondaryText,
                )
                HorizontalDivider(color = cardBorder)
                // A plain row with a button, not a toggle: from here the hints can only be reset,
                // not turned off.
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The text follows hintsReset, so after a tap it confirms the reset instead of
                    // offering it.
                    Text(
                        if (hintsReset) "Editor hints will show again" else "Show the editor hints again",
                        color = primaryText,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.weight(1f),
                    )
                    // Disabled while hintsReset is true, so the reset cannot be sent twice until
                    // the view model reports false again.
                    SecondaryButton("Reset hints", { viewModel.resetEditorHints() }, enabled = !hintsReset)
                }
            }
        }
    }
}

/**
 * Titled group of chips inside a card. FlowRow wraps the chips onto further lines when the card is
 * too narrow, and it needs the experimental layout opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ChoiceGroup(title: String, chips: @Composable () -> Unit) {
    Text(
        title,
        modifier = Modifier.padding(start = 14.dp, top = 12.dp),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
    )
    FlowRow(
        Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) { chips() }
}
