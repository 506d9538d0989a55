package com.syvivio

// ShareCompletion finishes a share only once: it runs the cleanup and then always
// reports the result, even when the cleanup throws.
class ShareCompletion(
    private val cleanup: () -> Unit,
    private val onComplete: (Boolean) -> Unit
) {
    private var finished = false

    fun finish(success: Boolean) {
        if (finished) {
            return
        }
        // Set before cleanup so a repeat or reentrant finish call returns early.
        finished = true
        try {
            cleanup()
        } catch (e: Throwable) {
            println("Error cleaning up shared file: ${e.message}")
            return
        } finally {
            // Runs even after the catch returns, so onComplete gets the original success flag when
            // cleanup throws.
            onComplete(success)
        }
    }
}
