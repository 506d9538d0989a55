/*
 * Draws the selection marker for one play: a filled check circle when the play is in the selected
 * list, otherwise an outlined circle, both tinted with the theme's secondary color.
 */
package com.syvivio.presentation.features.routes

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import com.syvivio.domain.Play

@Composable
fun PlayUsageIcon(selectedItems: List<Play>, it: Play) {
    // The list's contains compares with Play's equals, so an equal copy also counts as selected.
    if (selectedItems.contains(it)) {
        Icon(
            Icons.Default.CheckCircle,
            contentDescription = "Selected",
            tint = MaterialTheme.colorScheme.secondary
        )
    } else {
        Icon(
            Icons.Outlined.Circle,
            contentDescription = "Not selected",
            tint = MaterialTheme.colorScheme.secondary
        )
    }
}
