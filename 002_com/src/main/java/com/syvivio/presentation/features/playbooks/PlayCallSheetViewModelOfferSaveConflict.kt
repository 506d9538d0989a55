/*
 * Responds to a save conflict by loading the server's playbook versions and showing the one whose
 * id matches the pending edit.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.presentation.features.playbooks.PlayCallSheetViewModel.PendingSave

internal suspend fun PlayCallSheetViewModel.showConflictCopy(
    answer: Answer.Conflict,
    edit: PendingSave,
) {
    val serverCopies = answer.conflicts.map { it.current }.filterIsInstance<PlayBook>()
    // Load the server versions of the conflicting playbooks.
    saveGameplanUseCase.loadServerVersions(serverCopies)
    // Throws NoSuchElementException when no server playbook has the edit's id.
    val serverCopy = serverCopies.first { it.id == edit.playbookId }
    showServerGameplan(serverCopy)
}
