package com.syvivio.presentation.features.playbooks

import com.syvivio.presentation.features.playbooks.PlayCallSheetViewModel.PendingSave

import kotlinx.coroutines.flow.FlowCollector

/** Maps each pending save to whether one is present and emits that downstream. */
class SpecialMapCollector<T>(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The unchecked cast is not checked against T; only whether the value is null decides the
        // emitted boolean.
        downstream.emit((value as PendingSave?) != null)
    }
}
