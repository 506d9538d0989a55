/*
 * Saves each analytic event locally, then sends the stored batch remotely when real-time or when
 * the local source reports sending is due; the local cleanup and rescheduling happen only after a
 * successful send. Suggestions go straight to the remote source.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.AnalyticLocalDataSource
import com.syvivio.data.sources.remote.AnalyticRemoteDataSource
import com.syvivio.domain.AnalyticEvent
import com.syvivio.domain.base.Answer
import kotlinx.datetime.Clock

internal class AnalyticRepository(
    private val local: AnalyticLocalDataSource,
    private val remote: AnalyticRemoteDataSource
) {
    suspend fun logEvent(event: AnalyticEvent, isRealTime: Boolean = true) {
        local.saveEvent(event)

        // This one cutoff value is passed both to getEvents and to deleteEvents.
        val timestamp = Clock.System.now().toEpochMilliseconds()

        if (isRealTime || local.shouldSendEvents()) {
            // Stays null unless the answer is Success with data true, so a failed or rejected send
            // leaves stored events for a later attempt.
            val updateDbContext: (suspend () -> Unit)? = (remote.sendEvents(
                local.getEvents(
                    timestamp
                )
            ) as? Answer.Success)
                ?.takeIf { it.data }
                ?.let {
                    {
                        local.run {
                            deleteEvents(timestamp)
                            setNextSendEvents()
                        }
                    }
                }

            updateDbContext?.invoke()
        }
    }

    suspend fun sendSuggestion(
        title: String,
        body: String
    ): Answer<Unit> {
        return remote.sendSuggestion(title, body)
    }


}
