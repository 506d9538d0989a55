package com.syvivio.diagnostics

import com.syvivio.SyvivioConfig
import kotlin.time.Duration
import kotlin.time.TimeSource

/**
 * Diagnostic timeline for the sign-in / server-read path.
 *
 * Initially enabled from [SyvivioConfig.traceReads]. When off, [log] and [measure] are a single
 * boolean check then a passthrough, so the seams can stay permanently in the data layer.
 *
 * Lines go to stdout as `NXREAD +<ms since startup>ms <stage> <detail> [took=<ms>ms]`, which
 * lets you see both *where* the wait is and *when* it starts.
 *
 * The clock starts when this object first initialises.
 */
object ReadTrace {
    /**
     * Mutable at runtime; each call rechecks it, so toggling takes effect on the next mark.
     */
    var enabled = SyvivioConfig.traceReads

    /**
     * Every +ms offset is measured from this mark, taken on the object's first use.
     */
    private val startedAt = TimeSource.Monotonic.markNow()

    private const val TAG = "NXREAD"

    /** Emit a timeline mark. */
    fun log(stage: String, detail: String) {
        if (!enabled) return
        emit(stage, detail, null)
    }

    /** Emit a timeline mark whose detail is computed lazily — only when tracing is on. */
    inline fun log(stage: String, detail: () -> String) {
        if (!enabled) return
        emit(stage, detail(), null)
    }

    /**
     * Run [block], then mark its [stage] with how long it took plus a [detail] derivable from the
     * block's result. Errors from [block] propagate unchanged and emit no mark.
     */
    inline fun <T> measure(stage: String, detail: (T) -> String, block: () -> T): T {
        // When off, block still runs and its result is returned, but no clock is read and detail
        // is never called.
        if (!enabled) return block()
        val took = TimeSource.Monotonic.markNow()
        val result = block()
        val elapsed = took.elapsedNow()
        emit(stage, detail(result), elapsed)
        return result
    }

    /**
     * Needed because the public inline functions call emit from callers' code.
     */
    @PublishedApi
    internal fun emit(stage: String, detail: String, took: Duration?) {
        val sinceStart = startedAt.elapsedNow().inWholeMilliseconds
        // Null took means a plain mark; measured marks append " took=12.3ms".
        val tookPart = took?.let { " took=${it.inMillisTenths()}ms" } ?: ""
        // An empty detail adds nothing, so no double space appears before took.
        val detailPart = if (detail.isEmpty()) "" else " $detail"
        println("$TAG +${sinceStart}ms $stage$detailPart$tookPart")
    }

    /** Render a duration as milliseconds with one decimal place (e.g. "12304.7"). */
    private fun Duration.inMillisTenths(): String {
        val micros = inWholeMicroseconds
        // Truncates, never rounds: 12304789 µs gives 123047 tenths, rendered "12304.7".
        val tenths = micros / 100L
        return "${tenths / 10L}.${tenths % 10L}"
    }
}

/** Concise, timing-free summary of a read result for the structured detail argument. */
fun describeSize(value: Any?): String = when (value) {
    // Null counts as zero items; any non-collection value counts as one.
    null -> "items=0"
    is Collection<*> -> "items=${value.size}"
    else -> "items=1"
}
