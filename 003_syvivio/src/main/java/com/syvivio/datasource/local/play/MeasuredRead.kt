/*
 * ReadMappingCollector passes this class as the withContext block, so the transaction runs on the
 * database dispatcher; the scope argument is ignored.
 */
package com.syvivio.datasource.local.play

import com.syvivio.diagnostics.ReadTrace
import com.syvivio.diagnostics.describeSize
import kotlin.time.measureTimedValue
import kotlinx.coroutines.CoroutineScope

// Runs the read in a transaction and, when tracing is enabled, reports its duration and result size.
internal class MeasuredRead(
    private val stage: String,
    private val subject: String,
    private val dao: PlayDao,
    private val read: suspend () -> Any?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // With tracing off, the read runs once with no timing wrapper.
        if (!ReadTrace.enabled) {
            return dao.queries.transactionWithResult(bodyWithReturn = TransactionReader(read))
        }
        val (value, took) = measureTimedValue {
            dao.queries.transactionWithResult(bodyWithReturn = TransactionReader(read))
        }
        // The measured time spans the whole transaction, not only the read lambda.
        ReadTrace.emit(stage, "$subject ${describeSize(value)}", took)
        return value
    }
}
