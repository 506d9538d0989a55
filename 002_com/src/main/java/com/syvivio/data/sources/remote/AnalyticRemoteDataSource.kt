/*
 * Remote sink for analytics: sends a suggestion with optional diagnostics or a batch of events,
 * each call returning an Answer.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.AnalyticEvent
import com.syvivio.domain.base.Answer

interface AnalyticRemoteDataSource {

    /**
     * Diagnostics may be null.
     */
    suspend fun sendSuggestion(title: String, body: String, diagnostics: String? = null): Answer<Unit>

    suspend fun sendEvents(events: List<AnalyticEvent>): Answer<Boolean>
}
