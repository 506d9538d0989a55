/*
 * Declares suspend calls that send a batch of analytic events or a titled suggestion, each
 * returning an Answer.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.AnalyticEvent
import com.syvivio.domain.base.Answer

interface AnalyticRemoteDataSource {
    suspend fun sendEvents(events: List<AnalyticEvent>): Answer<Boolean>
    suspend fun sendSuggestion(title: String, body: String): Answer<Unit>
}
