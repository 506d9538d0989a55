/*
 * Forwards a Boolean presence flag downstream for each upstream value.
 */
package com.syvivio.presentation.features.playbooks

class PlayCallSheetViewModelSpecialMap2Collector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Boolean>
) : kotlinx.coroutines.flow.FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Null emits false and a PendingSave emits true; any other type fails the cast with
        // ClassCastException.
        downstream.emit((value as PlayCallSheetViewModel.PendingSave?) != null)
    }
}
