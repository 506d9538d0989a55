/*
 * Pops the back stack when the discarded conflicts hold a deletion of this playbook with a
 * revision above discardedAtEntry. With discardedAtEntry 5, revision 5 keeps the screen and
 * revision 6 leaves it.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import com.syvivio.domain.PlayBook
import com.syvivio.presentation.base.LoadedConflictVersions

internal class PopBackIfPlaybookDeleted(
    private val discardedAtEntry: Long,
    private val navController: NavHostController,
    private val discardedVersions: State<LoadedConflictVersions?>,
    private val playBookId: String?,
) {
    operator fun invoke() {
        val loaded = discardedVersions.value ?: return
        // Only the first PlayBook conflict with this id counts, and the rest are ignored.
        val mine = loaded.conflicts.firstOrNull {
            it.id == playBookId && it.current is PlayBook
        } ?: return
        // Leave the screen only for deletions discarded after it was opened
        if (mine.isDeletion && loaded.revision > discardedAtEntry) navController.popBackStack()
    }
}
