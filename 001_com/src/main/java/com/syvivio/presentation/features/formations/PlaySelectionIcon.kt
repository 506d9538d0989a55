/*
 * Draws a selection marker for one Play: a filled check circle in the theme's secondary colour
 * when the Play is in the selected list, otherwise an outlined circle in the same colour.
 */
package com.syvivio.presentation.features.formations

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.syvivio.domain.Play

private class PlaySelectionIcon(
    private val selectedItems: List<Play>,
    private val play: Play
) {
    @Composable
    operator fun invoke() {
        // Membership goes through contains, so it depends on Play's equality; a duplicate entry in
        // the list changes nothing.
        if (selectedItems.contains(play)) {
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = "Selected",
                tint = MaterialTheme.colorScheme.secondary
            )
        } else {
            Icon(
                imageVector = Icons.Outlined.Circle,
                contentDescription = "Not selected",
                tint = MaterialTheme.colorScheme.secondary
            )
        }
    }
}
