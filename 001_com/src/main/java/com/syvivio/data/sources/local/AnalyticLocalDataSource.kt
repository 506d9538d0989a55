/*
 * Suspend store for analytic events, read and deleted by timestamp, plus a send check and a
 * next-send marker.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.AnalyticEvent

interface AnalyticLocalDataSource {

    suspend fun saveEvent(event: AnalyticEvent)

    suspend fun getEvents(timestamp: Long): List<AnalyticEvent>

    suspend fun deleteEvents(timestamp: Long)

    suspend fun shouldSendEvents(): Boolean

    suspend fun setNextSendEvents()
}
