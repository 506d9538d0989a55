/*
 * Draws a filled check-circle when the given play is in the selected list, otherwise an outlined
 * circle, both tinted with the theme's secondary color.
 */
package com.syvivio.presentation.features.combos

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import com.syvivio.domain.Play

internal class SelectionIcon(
    private val selectedItems: List<Play>,
    private val play: Play
) {
    @Composable
   internal operator fun invoke() {
    // List.contains compares with Play's equals and scans the whole list on each call.
    if (selectedItems.contains(play))
        Icon(
            Icons.Default.CheckCircle,"Selected",
            tint = MaterialTheme.colorScheme.secondary
        )
    else
        Icon(
            Icons.Outlined.Circle,
            "Not selected",
            tint = MaterialTheme.colorScheme.secondary
        )
}}
