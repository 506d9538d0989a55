package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.FlowCollector

/** Side effect: emits the book and replaces the editing buffer's plays with their fresh copies by id. */
internal class PlayBookEditingCollector(
    private val viewModel: PlaybooksViewModel,
) : FlowCollector<Answer<PlayBook>> {
    override suspend fun emit(value: Answer<PlayBook>) {
        // The book state is set before the buffer, for every answer including loading and failure.
        viewModel._playBookState.value = value
        if (value is Answer.Success) {
            // With no buffer the value stays null; otherwise plays missing from the fresh book
            // keep their buffered copy, and plays only in the fresh book are not added.
            viewModel._editingPlaybook.value = viewModel.editingPlaybook.value?.let { buffer ->
                buffer.copy(plays = buffer.plays.map { play ->
                    value.data.plays.find { it.id == play.id } ?: play
                })
            }
        }
    }
}
