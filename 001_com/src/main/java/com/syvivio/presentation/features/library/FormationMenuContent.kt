/*
 * Shows the shared library context menu for one formation, with the tab fixed to formations and
 * route and combo left null. The constructor captures the team, the formation, its click callback
 * and the edit, duplicate, copy-to and delete callbacks for routes, formations and combos. Each
 * invoke call supplies only the values that change per showing (expanded, offset and the dismiss
 * handler) and forwards everything else unchanged.
 */
package com.syvivio.presentation.features.library

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.DpOffset
import com.syvivio.domain.Combo
import com.syvivio.domain.Formation
import com.syvivio.domain.Route
import com.syvivio.domain.Team

private class FormationMenuContent(
    private val team: Team,
    private val formation: Formation,
    private val onFormationClick: (Formation) -> Unit,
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
        // callback and the formation keeps one lambda instance across recompositions and builds a
        // new one only when either of them changes, so a stale formation is never passed to the
        // click handler.
        com.syvivio.presentation.features.library.LibraryItemContextMenu(
            currentTab = LibraryTab.FORMATIONS,
            team = team,
            route = null,
            formation = formation,
            combo = null,
            expanded = expanded,
            offset = offset,
            onDismiss = onDismiss,
            // Click action is remembered per callback and formation
            remember(onFormationClick, formation) { { onFormationClick(formation) } },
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
