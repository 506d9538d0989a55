/*
 * Adapts an untyped source flow into a Boolean flow by collecting the source through a
 * SpecialMapCollector that wraps the downstream collector.
 */
package com.syvivio.presentation.features.playbooks

import kotlinx.coroutines.flow.Flow

class PlayCallSheetViewModelSpecialMap1(private val source: Flow<Any?>) : Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        source.collect(SpecialMapCollector<Any?>(collector))
    }
}
