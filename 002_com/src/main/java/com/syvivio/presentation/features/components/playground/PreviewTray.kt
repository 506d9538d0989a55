/*
 * Draws a stateless playback tray: the caller supplies every shown value and receives every tap
 * through a callback, so nothing changes on screen until the caller passes updated values back in.
 * A full-width progress bar sits above a wrapping row of transport buttons, two toggle chips and
 * the elapsed time, with a row of speed chips beneath.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Speed choices in the order their chips appear.
 */
private val PREVIEW_SPEEDS = listOf(0.5f, 1f, 2f)

/**
 * Playback controls of the play preview: progress, play/pause, restart, repeat, alternative
 * routes and speed.
 */
@Composable
internal fun PreviewTray(
    isPlaying: Boolean,
    animProgress: Float,
    speed: Float,
    currentSecond: Int,
    repeatEnabled: Boolean,
    isAltPlay: Boolean,
    onRestart: () -> Unit,
    onRestartOnly: () -> Unit,
    onPlayPause: () -> Unit,
    onToggleRepeat: () -> Unit,
    onToggleAltPlay: () -> Unit,
    onSpeedChange: (Float) -> Unit,
) {
    Column {
        // The progress lambda is read as a fraction, so animProgress is expected between 0 and 1.
        LinearProgressIndicator(progress = { animProgress }, modifier = Modifier.fillMaxWidth())
        // FlowRow moves controls onto another line when the width runs out.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            TextButton(onClick = onPlayPause) { Text(if (isPlaying) "Pause" else "Play") }
            TextButton(onClick = onRestartOnly) { Text("Replay") }
            TextButton(onClick = onRestart) { Text("Stop") }
            FilterChip(selected = repeatEnabled, onClick = onToggleRepeat, label = { Text("Loop") })
            FilterChip(selected = isAltPlay, onClick = onToggleAltPlay, label = { Text("Alt route") })
            // The value is divided by 1000, so 2500 shows as "2.5 s". The format follows the
            // default locale, so some locales show a comma.
            Text("${"%.1f".format(currentSecond / 1000f)} s")
        }
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // A chip is selected only when speed exactly equals its option. Any other speed leaves
            // every chip unselected.
            PREVIEW_SPEEDS.forEach { option ->
                FilterChip(selected = speed == option, onClick = { onSpeedChange(option) }, label = { Text("${option}x") })
            }
        }
    }
}
