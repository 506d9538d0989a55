/*
 * Watches the first player's route and the edited name through Compose snapshots. It keeps the
 * unsaved-changes flag current by comparing them with the stored route.
 */
package com.syvivio.presentation.features.routes

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

import com.syvivio.domain.Play
import com.syvivio.domain.Route

suspend fun trackUnsavedChanges(
    playState: MutableState<Play>,
    editedName: MutableState<String>,
    hasUnsavedChanges: MutableState<Boolean>,
    currentRoute: Route,
) {
    snapshotFlow {
        val player = playState.value.formation.players.firstOrNull()
        Pair(player?.route, editedName.value)
    }.collect { (editedRoute, name) ->
        val modifiedRoute = editedRoute?.copy(isUserRoute = true)
        // With no first player, or no route on it, the flag becomes false even if the name was
        // changed.
        hasUnsavedChanges.value =
            modifiedRoute?.let {
                !currentRoute.isSameAs(it) || name != currentRoute.name
            } ?: false
    }
}
