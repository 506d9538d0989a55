package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

/** Flips the preview toggle each time the flow emits. */
internal class PreviewToggleCollector(private val showPreview: MutableState<Boolean>) : FlowCollector<Unit> {
    /**
     * The emitted Unit carries nothing; two emissions restore the original state.
     */
    override suspend fun emit(value: Unit) {
        showPreview.value = !showPreview.value
    }
}
