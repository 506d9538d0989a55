package com.syvivio.datasource.local.play

import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

// Replaces each upstream signal with a fresh read done on the database dispatcher.
internal class ReadMappingCollector<T>(
    private val collector: FlowCollector<Any?>,
    private val dao: PlayDao,
    private val stage: String,
    private val subject: String,
    private val read: suspend () -> Any?,
) : FlowCollector<T> {
    /**
     * Each upstream value is discarded and replaced by a new read, so emissions always reflect
     * current data.
     */
    override suspend fun emit(value: T) {
        // Suspends until the read finishes, so a slow read back-pressures upstream signals.
        val result = withContext(dao.dbDispatcher, MeasuredRead(stage, subject, dao, read))
        collector.emit(result)
    }
}
