/*
 * Three endings are possible, and only Failed carries data: an ExportFailure reason and an
 * optional, nullable cause.
 */
package com.syvivio

/**
 * How a generate-and-save ended.
 */
sealed interface ExportOutcome {
    data object Completed : ExportOutcome
    data object Cancelled : ExportOutcome
    data class Failed(
        val reason: ExportFailure,
        val cause: Throwable? = null,
    ) : ExportOutcome
}
