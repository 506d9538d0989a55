package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Category
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.GameplanDocument
import com.syvivio.domain.gameplan.GameplanLayout

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * Export core: join in-flight save, confirm the user, build the document, and run the caller's
 * platform action. A failure while building or running the action reports false to [onComplete]
 * instead of throwing; cancellation is rethrown.
 */
internal suspend fun PlayCallSheetViewModel.runExportDocument(
    flush: Job?,
    gameplan: Gameplan,
    playbook: PlayBook,
    team: Team,
    action: suspend (GameplanDocument, String, (Boolean) -> Unit) -> Unit,
    onComplete: (Boolean) -> Unit,
) {
    // Waits for any in-flight save to finish first, so the export never runs alongside a pending
    // write; a null job skips the wait.
    flush?.join()
    // Only a settled Success(true) lets the export go ahead.
    val isAuthorized =
        (isUserValidUseCase().invoke().first { it !is Answer.Loading } as? Answer.Success)?.data
            ?: false
    if (!isAuthorized) {
        onComplete(false)
        return
    }
    // Build off the shared Default pool; the platform save/share action stays on the caller's
    // scope.
    val categories = (categoriesState.value as? Answer.Success)?.data ?: emptyList()
    try {
        val document =
            withContext(Dispatchers.Default) {
                GameplanLayout.build(gameplan, playbook, team, categories)
            }
        val fileName = gameplanPdfFileName(gameplan.titleOr(playbook.name))
        action(document, fileName) { saved ->
            if (saved) logGameplanExport(document, gameplan)
            onComplete(saved)
        }
    } catch (e: CancellationException) {
        // This catch must stay above the Throwable one; otherwise cancellation would be swallowed
        // and reported as a failed export.
        throw e
    } catch (e: Throwable) {
        // Any other failure from building the document or from the action ends here and is
        // reported as false.
        onComplete(false)
    }
}
