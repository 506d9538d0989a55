package com.syvivio

import com.syvivio.usecases.LogEventUseCase
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Queues export analytics events and writes them one by one from a background coroutine,
 * so the caller never waits on an analytics write.
 */
object ExportTelemetry {

    private val events = Channel<Event>(Channel.UNLIMITED)

    private data class Event(
        val useCase: LogEventUseCase,
        val name: String,
        val params: List<Pair<String, String>>,
    )

    fun record(useCase: LogEventUseCase, name: String, params: List<Pair<String, String>>) {
        // With an unlimited channel this never suspends or drops an event.
        events.trySend(Event(useCase, name, params))
    }

    /**
     * A supervisor job keeps a failing child from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    init {
        scope.launch {
            for (event in events) {
                try {
                    // Collecting to completion makes each write finish before the next event is
                    // taken, keeping them in order.
                    event.useCase(LogEventUseCase.regularEvent(event.name, event.params)).collect { }
                } catch (e: CancellationException) {
                    // Rethrown so cancelling the scope ends the reader instead of being logged as
                    // a failure.
                    throw e
                } catch (e: Throwable) {
                    // A failed analytics write is only logged; the reader keeps going.
                    ExportLog.record("Analytics write failed for ${event.name}", e)
                }
            }
        }
    }
}
