package com.syvivio.presentation.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps one running collection per slot and restarts it only when the slot's arguments change.
 *
 * [collectInto] starts (cancelling a prior slot occupant) exactly when [arguments] change and
 * no-ops otherwise, so it can be called on every state emission.
 */
class KeyedCollections(private val scope: CoroutineScope) {
    /**
     * Maps slot to (arguments, job). The map is unsynchronized, so calls are expected from one
     * thread.
     */
    private val running = mutableMapOf<String, Pair<String, Job>>()

    /**
     * Runs [block] in [scope] under [slot] if [arguments] differ from the slot's current key (or
     * the slot is empty/cancelled); a matching key with a live job is a no-op.
     */
    fun collectInto(slot: String, arguments: String, block: suspend () -> Unit) {
        val current = running[slot]
        // The job must also still be active. A slot whose job finished or was cancelled restarts
        // even with the same arguments.
        if (current != null && current.first == arguments && current.second.isActive) return
        // Cancel before replacing, so at most one job per slot keeps writing.
        current?.second?.cancel()
        running[slot] = arguments to scope.launch(Dispatchers.Default) { block() }
    }
}
