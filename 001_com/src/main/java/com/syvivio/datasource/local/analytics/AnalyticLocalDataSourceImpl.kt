package com.syvivio.datasource.local.analytics

import com.syvivio.data.sources.local.AnalyticLocalDataSource
import com.syvivio.domain.AnalyticEvent
import com.russhwolf.settings.Settings
import kotlinx.datetime.Clock

class AnalyticLocalDataSourceImpl(
    private val dao: AnalyticDao,
    private val storage: Settings
) : AnalyticLocalDataSource {

    override suspend fun getEvents(timestamp: Long): List<AnalyticEvent> {
        return dao.getEvents(timestamp).map { it.toBo() }
    }

    override suspend fun saveEvent(event: AnalyticEvent) {
        dao.saveEvent(event.toEntity())
    }

    override suspend fun deleteEvents(timestamp: Long) {
        dao.deleteEvents(timestamp)
    }

    override suspend fun shouldSendEvents(): Boolean {
        // With no stored value the default of -1 is before any current time, so the first check
        // always allows sending.
        val nextSendLogsTimestamp = storage.getLong("nextSendLogsTimestamp", -1L)
        val now = Clock.System.now().toEpochMilliseconds()
        return (now >= nextSendLogsTimestamp)
    }

    override suspend fun setNextSendEvents() {
        val now = Clock.System.now().toEpochMilliseconds()
        val minutes = 1
        // One minute gives 1 * 60 * 1000 = 60000 ms; the product stays within Int range before
        // being added to the Long.
        val intervalMillis = minutes * 60 * 1000
        val nextLogsMonitoringTimestamp = now + intervalMillis
        // This key must match the one read in shouldSendEvents, or sending is never throttled.
        storage.putLong("nextSendLogsTimestamp", nextLogsMonitoringTimestamp)
    }
}
