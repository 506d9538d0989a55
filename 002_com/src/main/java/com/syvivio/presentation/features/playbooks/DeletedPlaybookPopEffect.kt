package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.syvivio.domain.PlayBook
import com.syvivio.presentation.base.LoadedConflictVersions

/**
 * Pops the play-book detail once a sync applies a *later* deletion of this play-book. Compares
 * against the entry-time revision baseline.
 */
internal fun popIfPlaybookDeleted(
    discardedAtEntry: Long,
    navController: NavController,
    discardedVersions: State<LoadedConflictVersions?>,
    playBookId: String,
) {
    // Until conflict versions are loaded there is nothing to compare, so the screen stays.
    val loaded = discardedVersions.value ?: return
    val mine =
        loaded.conflicts
            .firstOrNull { it.id == playBookId && it.current is PlayBook }
            ?: return
    // Strictly greater: a deletion already present at the entry baseline never pops; only one
    // applied by a later sync does.
    if (mine.isDeletion && loaded.revision > discardedAtEntry) {
        navController.popBackStack()
    }
}
