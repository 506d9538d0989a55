package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.FlowCollector

/** Side effect: sets the archive toggle's outcome once the request is no longer loading. */
internal class ArchivePlayBooksCollector(
    private val viewModel: PlaybooksViewModel,
    private val archive: Boolean,
) : FlowCollector<Answer<List<PlayBook>>> {
    override suspend fun emit(value: Answer<List<PlayBook>>) {
        // Loading is skipped so the outcome records only a settled answer, success or failure,
        // paired with the requested archive flag.
        if (value !is Answer.Loading) viewModel._archiveState.value = PlaybookArchiveOutcome(archive, value)
    }
}
