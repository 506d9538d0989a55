package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.withConflictVersions
import com.syvivio.presentation.base.SaveConflictMode
import com.syvivio.presentation.base.SaveConflicts
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for handling removal of one or more playbooks.
 *
 * On a version conflict, offers the conflict to [SaveConflicts] in delete mode so the
 * removal can be retried or the server versions loaded instead.
 *
 * @see PlaybooksViewModel.removePlayBooks
 */
internal class RemovePlayBooksCollector(
    /** Reference to the viewmodel where the conflict is offered. */
    private val viewModel: PlaybooksViewModel,
    /** List of playbooks to be removed, used for conflict resolution retry. */
    private val playBooks: List<PlayBook>,
    /** Team ID that all removed playbooks belonged to, used for conflict resolution retry. */
    private val teamId: String,
) : FlowCollector<Answer<List<PlayBook>>> {
    /**
     * Called when the playbooks removal operation emits a result.
     *
     * Only [Answer.Conflict] results are handled; other results are ignored.
     *
     * @param answer The result of the playbook removal operation.
     */
    override suspend fun emit(answer: Answer<List<PlayBook>>) {
        // Success and failure results fall through silently; only a version conflict produces a
        // prompt.
        if (answer is Answer.Conflict) {
            // The retry re-sends the same playbooks to the same team with versions taken from the
            // conflicts, so the second attempt does not conflict again on those versions.
            // actionCount reports how many removals were requested, not how many conflicted.
            viewModel.saveConflicts.offer(
                answer = answer,
                batchSize = playBooks.size,
                keepMine = { viewModel.removePlayBooks(teamId, playBooks.withConflictVersions(answer.conflicts)) },
                loadTheirs = {
                    viewModel.updatePlayBookUseCase.loadServerVersions(
                        answer.conflicts.map { it.current }.filterIsInstance<PlayBook>(),
                    )
                },
                mode = SaveConflictMode.Delete,
            )
        }
    }
}
