/*
 * Exports or shares a gameplan as a PDF: it waits for an optional flush job, checks the account,
 * builds the layout on Dispatchers.Default, then passes it to the PDF generator. Results reach the
 * caller through finish, either directly on an early failure or exception, or through the
 * generator's onComplete callback, which also logs completed exports.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.ExportFailure
import com.syvivio.ExportOutcome
import com.syvivio.ExportPresentation
import com.syvivio.domain.PlayBook
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.GameplanLayout
import com.syvivio.presentation.features.playbooks.ExportConfigurationViewModel.ExportAction

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/** Run an export, reporting the [finish] outcome. */
internal suspend fun PlayCallSheetViewModel.exportGameplan(
    flush: Job?,
    gameplan: Gameplan,
    playbook: PlayBook,
    action: ExportAction,
    presentation: ExportPresentation,
    finish: (ExportOutcome) -> Unit,
    team: Team,
) {
    try {
        // A null job skips the wait; cancellation while waiting reaches the outer handler and is
        // reported as Cancelled.
        flush?.join()
        // A non-null failure stops the export before any layout work.
        accountCheckFailure()?.let { failure ->
            finish(ExportOutcome.Failed(failure))
            return
        }
        // Uses the categories already loaded for the screen; they are not re-fetched.
        val categories = (categoriesState.value as? Answer.Success)?.data.orEmpty()
        // This inner block reports layout and generator-start errors as GENERATION_FAILED, apart
        // from the outer UNKNOWN.
        try {
            val document = withContext(Dispatchers.Default) {
                GameplanLayout.build(gameplan, playbook, team, categories)
            }
            // Publishes the page count before rendering.
            exportPageCount = document.pages.size
            // playbook.name is passed as the alternative to the gameplan's title.
            val fileName = gameplanPdfFileName(gameplan.titleOr(playbook.name))
            // Log only a completed export.
            val onFinished: (ExportOutcome) -> Unit = { outcome ->
                if (outcome == ExportOutcome.Completed) logGameplanExport(document, gameplan)
                finish(outcome)
            }
            // Both actions get the same document, file name, presentation and wrapped callback.
            when (action) {
                ExportAction.EXPORT -> pdfGenerator.generateGameplanPDF(
                    document = document, fileName = fileName,
                    presentation = presentation, onComplete = onFinished,
                )
                ExportAction.SHARE -> pdfGenerator.shareGameplanPDF(
                    document = document, fileName = fileName,
                    presentation = presentation, onComplete = onFinished,
                )
            }
        } catch (expected: CancellationException) {
            // Rethrown so the outer handler reports Cancelled instead of GENERATION_FAILED.
            throw expected
        } catch (error: Throwable) {
            finish(ExportOutcome.Failed(ExportFailure.GENERATION_FAILED, error))
        }
    } catch (expected: CancellationException) {
        // Cancellation settles the outcome as cancelled.
        finish(ExportOutcome.Cancelled)
    } catch (error: Throwable) {
        // Any other failure still settles the outcome.
        finish(ExportOutcome.Failed(ExportFailure.UNKNOWN, error))
    }
}
