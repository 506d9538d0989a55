package com.syvivio.datasource.local.play

import app.cash.sqldelight.Query
import com.syvivio.diagnostics.ReadTrace

// Records every trigger signal before the signals are debounced.
internal class SnapshotSignalLogger(
    private val signalStage: String,
    private val subject: String,
) : suspend (Query<*>) -> Unit {
    /**
     * The query itself is ignored; only the stage and subject are logged, once per raw signal.
     */
    override suspend fun invoke(query: Query<*>) {
        ReadTrace.log(signalStage, subject)
    }
}
