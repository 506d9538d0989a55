/*
 * Turns an untyped source flow into a Boolean flow that reports, for each upstream value, whether
 * it holds a pending save.
 */
package com.syvivio.presentation.features.playbooks

import kotlinx.coroutines.flow.Flow

class PlayCallSheetViewModelSpecialMap2(private val source: Flow<Any?>) : Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        source.collect(PlayCallSheetViewModelSpecialMap2Collector<Any?>(collector))
    }
}
