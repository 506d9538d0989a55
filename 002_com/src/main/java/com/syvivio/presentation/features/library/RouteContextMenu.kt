/*
 * Shows the shared library item context menu for one route on the routes tab. The class holds the
 * team, the route and the route, formation and combo handlers. Each invoke forwards the edit,
 * duplicate, copy-to and delete handlers unchanged to LibraryItemContextMenu. Formation and combo
 * are passed as null, and onRouteClick is wrapped into a RouteClickMenuAction.
 */
package com.syvivio.presentation.features.library

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.DpOffset
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Route
import com.syvivio.domain.Team

internal class RouteContextMenu(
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
    private val onComboDelete: (Combo) -> Unit,
) {
    /**
     * The caller controls visibility and placement through expanded and offset, and onDismiss
     * passes straight through. As a composable operator, the instance is called like a composable
     * function, for example menu(false, DpOffset.Zero, onDismiss).
     */
    @Composable
    operator fun invoke(expanded: Boolean, offset: DpOffset, onDismiss: () -> Unit): Unit =
            LibraryItemContextMenu(
                currentTab = LibraryTab.ROUTES,
                team = team,
                route = route,
                formation = null,
                combo = null,
                expanded = expanded,
                offset = offset,
                onDismiss = onDismiss,
                onCardClick = remember(onRouteClick, route) { RouteClickMenuAction(onRouteClick, route) },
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
                onComboDelete = onComboDelete,
            )
}
