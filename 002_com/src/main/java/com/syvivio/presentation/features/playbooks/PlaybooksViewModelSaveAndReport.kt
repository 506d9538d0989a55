package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.hasDeletions
import com.syvivio.domain.base.overwriteClaim
import com.syvivio.domain.base.withConflictVersions
import com.syvivio.usecases.UpdatePlayBookUseCase
import kotlinx.coroutines.flow.update

/**
 * Runs one save attempt through the versioned use case and reports the result.
 *
 * A merged save is adopted first. A success is recorded with [saveConflicts] and passed to
 * [onResult]; a conflict is offered to [saveConflicts] with rebuild, adopt and discard actions;
 * anything else goes straight to [onResult]. The in-flight save counter is decremented in every
 * case.
 */
internal suspend fun PlaybooksViewModel.saveAndReport(
    teamId: String,
    playBooks: List<PlayBook>,
    undelete: Boolean,
    includeGameplan: Boolean,
    overwriteClaim: OverwriteClaim?,
    onResult: (Answer<List<PlayBook>>) -> Unit,
) {
    try {
        val rawResult = updatePlayBookUseCase.saveVersioned(
            UpdatePlayBookUseCase.Params(
                teamId = teamId,
                playBooks = playBooks,
                undelete = undelete,
                includeGameplan = includeGameplan,
                overwriteClaim = overwriteClaim,
            ),
        )

        // Only a success can carry a merge; adopting it before reporting means the merged books
        // are in place when callers see the result.
        if (rawResult is Answer.Success) {
            rawResult.data.mergedWith?.let { adoptMerged(rawResult.data.playBooks, it) }
        }

        // The transform maps Success data to its playbooks and passes other results through, so
        // the cast to a playbook list holds.
        @Suppress("UNCHECKED_CAST")
        val result =
            with(Answer.Loading) { rawResult.transform { Answer.Success(it.playBooks) } } as Answer<List<PlayBook>>

        when (result) {
            is Answer.Success -> {
                // Recorded before onResult so conflict state is settled when the caller reacts.
                saveConflicts.saved(result.data)
                onResult(result)
            }

            is Answer.Conflict -> {
                val conflicts = result.conflicts
                // The conflict is not reported yet; onResult runs only once the user picks
                // rebuild, adopt or discard.
                saveConflicts.offer(
                    answer = result,
                    batchSize = playBooks.size,
                    keepMine = {
                        // Retry with the conflicting versions applied; when the other side deleted
                        // something, the retry undeletes and also writes the game plan.
                        val deleted = conflicts.hasDeletions
                        val prepared = playBooks.withConflictVersions(conflicts).map { book ->
                            val theirs = conflicts
                                .firstOrNull { it.id == book.id }
                                ?.current
                                ?.let { it as? PlayBook }
                            // After a deletion, take the other side's game plan for the book.
                            if (deleted && theirs != null) book.copy(gameplan = theirs.gameplan) else book
                        }
                        updatePlayBooks(
                            teamId = teamId,
                            playBooks = prepared,
                            undelete = deleted,
                            includeGameplan = deleted,
                            overwriteClaim = conflicts.overwriteClaim,
                            onResult = onResult,
                        )
                    },
                    loadTheirs = {
                        val books = conflicts.map { it.current }.filterIsInstance<PlayBook>()
                        updatePlayBookUseCase.loadServerVersions(books)
                        _editingPlaybook.value = null
                        onResult(Answer.Success(books))
                    },
                    onCancel = { onResult(result) },
                    mine = playBooks,
                )
            }

            else -> onResult(result)
        }
    } finally {
        // Runs in finally so the in-flight count drops even when the save throws or is cancelled;
        // otherwise it would never return to zero.
        _savesInFlight.update { it - 1 }
    }
}
