/*
 * Shows the shared library context menu for one route, with the tab fixed to routes and formation
 * and combo left null. The constructor captures the team, the route, its click callback and the
 * edit, duplicate, copy-to and delete callbacks for routes, formations and combos. Each invoke
 * call supplies only the values that change per showing (expanded, offset and the dismiss handler)
 * and forwards everything else unchanged.
 */
package com.syvivio.presentation.features.library

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.DpOffset
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Route
import com.syvivio.domain.Team

private class RouteMenuContent(
    private val team: Team,
    private val route: Route,
    private val onRouteClick: (Route) -> Unit,
    private val onRouteEdit: (Route) -> Unit,
    private val onRouteDuplicate: (Route) -> Unit,
    private val onRouteCopyTo: (Route, List<String>) -> Unit,
    private val onRouteDelete: (Route) -> Unit,
    private val onFormationEdit: (Formation) -> Unit,
    private val onFormationDuplicate: (Formation) -> Unit,
    private val onFormationCopyTo: (Formation, List<String>) -> Unit,
    private val onFormationDelete: (Formation) -> Unit,
    private val onComboEdit: (Combo) -> Unit,
    private val onComboDuplicate: (Combo) -> Unit,
    private val onComboCopyTo: (Combo, List<String>) -> Unit,
    private val onComboDelete: (Combo) -> Unit
) {
    @Composable
    operator fun invoke(
        expanded: Boolean,
        offset: DpOffset,
        onDismiss: () -> Unit
    ) {
        // This must run inside composition because of remember. Keying remember on both the
        // callback and the route keeps one lambda instance across recompositions and builds a new
        // one only when either of them changes, so a stale route is never passed to the click
        // handler.
        com.syvivio.presentation.features.library.LibraryItemContextMenu(
            currentTab = LibraryTab.ROUTES,
            team = team,
            route = route,
            formation = null,
            combo = null,
            expanded = expanded,
            offset = offset,
            onDismiss = onDismiss,
            // Click action is remembered per callback and route
            remember(onRouteClick, route) { { onRouteClick(route) } },
            onRouteEdit = onRouteEdit,
            onRouteDuplicate = onRouteDuplicate,
            onRouteCopyTo = onRouteCopyTo,
            onRouteDelete = onRouteDelete,
            onFormationEdit = onFormationEdit,
            onFormationDuplicate = onFormationDuplicate,
            onFormationCopyTo = onFormationCopyTo,
            onFormationDelete = onFormationDelete,
            onComboEdit = onComboEdit,
            onComboDuplicate = onComboDuplicate,
            onComboCopyTo = onComboCopyTo,
            onComboDelete = onComboDelete
        )
    }
}
