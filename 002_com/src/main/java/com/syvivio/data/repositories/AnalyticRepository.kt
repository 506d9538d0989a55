/*
 * Saves each analytics event locally and, when a send is due, uploads the stored batch, clearing
 * it only after confirmed success; suggestions go straight to the remote source.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.AnalyticLocalDataSource
import com.syvivio.data.sources.remote.AnalyticRemoteDataSource
import com.syvivio.domain.AnalyticEvent
import com.syvivio.domain.base.Answer
import kotlinx.datetime.Clock

class AnalyticRepository(
    private val local: AnalyticLocalDataSource,
    private val remote: AnalyticRemoteDataSource
) {
    suspend fun logEvent(event: AnalyticEvent) {
        local.saveEvent(event = event)
        // One timestamp serves both the read and the later delete, so both use the same cutoff.
        val timestamp = Clock.System.now().toEpochMilliseconds()
        if (local.shouldSendEvents()) {
            val list = local.getEvents(timestamp = timestamp)
            val result = remote.sendEvents(events = list)

            // On failure or a false result, events stay stored and the next send time is not
            // advanced.
            if (result is Answer.Success && result.data) {
                local.deleteEvents(timestamp = timestamp)
                local.setNextSendEvents()
            }
        }
    }

    suspend fun sendSuggestion(title: String, body: String, diagnostics: String? = null): Answer<Unit> {
        return remote.sendSuggestion(title, body, diagnostics)
    }
}
