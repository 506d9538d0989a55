package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import com.syvivio.domain.extensions.isArchived
import kotlinx.coroutines.flow.FlowCollector

/**
 * Partitions each plays snapshot into a [PlaysViewModel.PlayInventory] (`active` + `archived`)
 * and writes it to the view model's `_playInventoryState`.
 */
internal class GetPlaysCollector(private val viewModel: PlaysViewModel) : FlowCollector<Answer<List<Play>>> {
    override suspend fun emit(value: Answer<List<Play>>) {
        // Non-success answers pass through transform unchanged, so a failed or loading fetch
        // replaces the inventory state rather than keeping the last one.
        viewModel._playInventoryState.value = Answer.Loading.transform(value) { plays ->
            val (archived, active) = plays.partition { it.isArchived() }
            Answer.Loading.asSuccess(PlaysViewModel.PlayInventory(active = active, archived = archived))
        }
    }
}
