/*
 * Mirrors each list answer into the view model's playbook state, then traces it. Every emission,
 * loading included, overwrites the stored state.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.diagnostics.ReadTrace
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.FlowCollector

/** Side effect: stores the playbook list and traces its size. */
internal class PlayBooksCollector(
    private val viewModel: PlaybooksViewModel,
) : FlowCollector<Answer<List<PlayBook>>> {
    override suspend fun emit(value: Answer<List<PlayBook>>) {
        viewModel._playBooksState.value = value
        ReadTrace.log("playbooks.list.playbooks") {
            // Loading and failure answers both log "waiting". A success holding three books logs
            // "playbooks=3".
            if (value is Answer.Success) "playbooks=${value.data.size}" else "waiting"
        }
    }
}
