/*
 * Turns each upstream emission into the result of a fresh read and drops the emitted value itself.
 */
package com.syvivio.datasource.local.play

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ReadMappingFlow(
    private val upstream: Flow<Any?>,
    private val dao: PlayDao,
    private val stage: String,
    private val subject: String,
    private val read: suspend () -> Any?,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collection subscribes to upstream again.
        upstream.collect(ReadMappingCollector(collector, dao, stage, subject, read))
    }
}
