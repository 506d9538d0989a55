package com.syvivio

/**
 * One-shot completion gate for a single share invocation.
 *
 * Runs cleanup and the caller callback at most once, so success, cancellation, failure and
 * cleanup failure produce exactly one terminal event for each share.
 */
internal class ShareCompletion(
    private val cleanup: () -> Unit,
    private val onComplete: (ExportOutcome) -> Unit,
) {
    /**
     * Not synchronized, so finish must be called from one thread for the at-most-once rule to
     * hold.
     */
    private var finished = false

    fun finish(outcome: ExportOutcome) {
        if (finished) return
        finished = true
        try {
            cleanup()
        } catch (cleanupFailure: Throwable) {
            ExportLog.record("Error cleaning up shared file", cleanupFailure)
        } finally {
            onComplete(outcome)
        }
    }

    fun fail(reason: ExportFailure, cause: Throwable? = null) {
        finish(ExportOutcome.Failed(reason, cause))
    }
}
