/*
 * Draws a selection marker for one play: a filled check circle when the play is in the selected
 * list, and an outlined circle when it is not, both in the theme's secondary color.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.syvivio.domain.Play

@Composable
internal fun PlayUsageIcon(
    selectedItems: List<Play>,
    play: Play,
) {
    // Membership uses Play's equals and scans the whole list on each recomposition.
    if (selectedItems.contains(play)) {
        Icon(
            imageVector = Icons.Default.CheckCircle,
            contentDescription = "Selected",
            tint = MaterialTheme.colorScheme.secondary,
        )
    } else {
        Icon(
            imageVector = Icons.Outlined.Circle,
            contentDescription = "Not selected",
            tint = MaterialTheme.colorScheme.secondary,
        )
    }
}
