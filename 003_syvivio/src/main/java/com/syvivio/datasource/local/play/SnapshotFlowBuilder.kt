package com.syvivio.datasource.local.play

import app.cash.sqldelight.Query
import app.cash.sqldelight.coroutines.asFlow
import kotlin.time.Duration
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach

internal class SnapshotFlowBuilder(
    private val stage: String,
    private val triggers: Array<Query<*>>,
    private val subject: String,
    private val dao: PlayDao,
    private val read: suspend () -> Any?,
) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        // Counter lives per collection, so every new collector gets an immediate first read.
        var signals = 0
        val signalStage = "$stage.signal"
        // Signals from all trigger queries are merged, so a change to any one of them schedules a
        // read.
        val flows = triggers.map { it.asFlow() }.toTypedArray()
        val debounced = merge(*flows)
            .onEach(SnapshotSignalLogger(signalStage, subject))
            // The first signal passes without waiting; every later one waits
            // BURST_WINDOW, and a newer signal inside the window restarts the
            // timeout so only the latest one is kept.
            .debounce { if (signals++ == 0) Duration.ZERO else PlayDao.BURST_WINDOW }
        // Reads happen only after debouncing, so a burst of changes costs one read.
        val flow = ReadMappingFlow(debounced, dao, stage, subject, read)
        collector.emitAll(flow)
    }
}
