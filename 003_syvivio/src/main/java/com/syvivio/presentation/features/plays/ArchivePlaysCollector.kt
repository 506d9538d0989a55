package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each archive/unarchive result straight into the view model's `_saveState`.
 */
internal class ArchivePlaysCollector(private val viewModel: PlaysViewModel) :
    FlowCollector<Answer<List<Play>>> {
    /**
     * Every emission, including Loading and failures, replaces the previous save state, so
     * observers only ever see the latest result.
     */
    override suspend fun emit(value: Answer<List<Play>>) {
        viewModel._saveState.value = value
    }
}
