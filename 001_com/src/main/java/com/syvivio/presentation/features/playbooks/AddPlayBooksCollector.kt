package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

/**
 * The answer is ignored. Collecting this only runs the add request to completion.
 */
object AddPlayBooksCollector : FlowCollector<Answer<List<PlayBook>>> {
    override suspend fun emit(value: Answer<List<PlayBook>>) {
        // Don't need to do anything on response
    }
}
