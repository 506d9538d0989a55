/*
 * Draws the three route kinds as filter chips, in one row or in a grid, with a Templates button
 * below them. A chip tap reports its kind through onSubTabSelected. The caller owns the active
 * kind and passes it back in, so a chip only shows as selected once the caller updates
 * activeRouteSubTab.
 */
package com.syvivio.presentation.features.components.playground

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.syvivio.domain.RouteType

/**
 * Picks which path of the selected holder is drawn (route, alternative route, motion) and opens
 * the templates. Motion needs a player, so it is offered only while [draggingAllowed]; templates
 * need a selected holder ([rotationRadioAllowed]).
 */
@Composable
internal fun RouteSubTabTray(
    activeRouteSubTab: RouteType,
    onSubTabSelected: (RouteType) -> Unit,
    onTemplatesClick: () -> Unit,
    draggingAllowed: Boolean,
    rotationRadioAllowed: Boolean,
    gridColumns: Int? = null,
    showSubTabsSelector: Boolean = true,
) {
    // The order of this list is the order of the chips, and each pair holds the kind and its
    // label.
    val tabs = listOf(RouteType.REGULAR to "Route", RouteType.ALTERNATIVE to "Alt route", RouteType.MOTION to "Motion")
    Column {
        if (showSubTabsSelector) {
            // chunked splits the tabs into rows of gridColumns. With 2 the rows are [Route, Alt
            // route] and [Motion]; with null all three share one row. gridColumns must be at least
            // 1, because chunked rejects smaller sizes.
            tabs.chunked(gridColumns ?: tabs.size).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Only the Motion chip can be disabled. The other two stay enabled whatever
                    // draggingAllowed says.
                    row.forEach { (type, label) ->
                        FilterChip(
                            selected = activeRouteSubTab == type,
                            onClick = { onSubTabSelected(type) },
                            enabled = type != RouteType.MOTION || draggingAllowed,
                            label = { Text(label) },
                        )
                    }
                }
            }
        }
        // The Templates button is drawn even when showSubTabsSelector hides the chips.
        TextButton(onClick = onTemplatesClick, enabled = rotationRadioAllowed) { Text("Templates") }
    }
}
