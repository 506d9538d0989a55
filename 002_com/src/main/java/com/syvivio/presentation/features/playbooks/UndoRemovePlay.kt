/*
 * Shows a short undo snackbar after a play is removed from a playbook. If Undo is tapped while
 * editing continues, the play goes back near its old position through the update callback.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.State

import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.presentation.Strings

internal suspend fun undoRemovePlay(
    snackbarHostState: SnackbarHostState,
    play: Play,
    index: Int,
    onPlayBookUpdated: (PlayBook) -> Unit,
    isStillEditingState: State<Boolean>,
    currentPlayBookState: State<PlayBook>,
) {
    // Dismisses any visible snackbar first, so this one shows without waiting in the queue.
    snackbarHostState.currentSnackbarData?.dismiss()
    val result = snackbarHostState.showSnackbar(
        message = Strings.snackPlayRemovedFromPlaybook(play.name),
        actionLabel = "Undo",
        withDismissAction = false,
        duration = SnackbarDuration.Short,
    )
    if (result == SnackbarResult.ActionPerformed && isStillEditingState.value) {
        val playsRestored = currentPlayBookState.value.plays.toMutableList()
        // Re-insert only if the play wasn't already added back in the meantime
        if (playsRestored.none { it.id == play.id }) {
            // Clamps the old index to the current list, so index 5 with 3 plays restores at 3, the
            // end.
            val restoreAt = index.coerceIn(0, playsRestored.size)
            playsRestored.add(restoreAt, play)
            onPlayBookUpdated(currentPlayBookState.value.copy(plays = playsRestored))
        }
    }
}
