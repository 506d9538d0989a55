package com.syvivio.presentation.features.plays

import com.syvivio.domain.FetchTeam
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

/** Sets the detail sync-failed indicator from each finished fetch result, skipping loading states. */
class PlayDetailSyncCollector(
    private val viewModel: PlaysViewModel,
) : FlowCollector<Answer<FetchTeam>> {
    override suspend fun emit(value: Answer<FetchTeam>) {
        // Loading is skipped so the indicator keeps its last finished state while a fetch runs;
        // any non-success result, not only errors, sets it.
        if (value is Answer.Loading) {
            return
        }
        with(viewModel) {
            _playDetailSyncFailed.value = value !is Answer.Success
        }
    }
}
