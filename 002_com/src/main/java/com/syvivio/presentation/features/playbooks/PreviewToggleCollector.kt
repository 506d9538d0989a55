/*
 * Toggles a shared preview flag once for each Unit the collected flow emits.
 */
package com.syvivio.presentation.features.playbooks

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/** Collector that flips [showPreview] on every emission. */
internal class PreviewToggleCollector(
    private val showPreview: MutableState<Boolean>,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // An even number of emissions restores the starting value.
        showPreview.value = !showPreview.value
    }
}
