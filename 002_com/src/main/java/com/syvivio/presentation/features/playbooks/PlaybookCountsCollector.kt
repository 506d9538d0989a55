package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a successful playbook list to its offense/defense counts; a non-list result (failure,
 * loading or conflict) clears them.
 */
private class PlaybookCountsCollector<T>(
    private val thisUnsafeFlow: FlowCollector<Pair<Int, Int>?>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Anything but a Success yields null data, so failure, loading and conflict all emit null
        // rather than stale counts.
        val data = (value as Answer<*>).let { (it as? Answer.Success<*>)?.data as List<PlayBook>? }
        thisUnsafeFlow.emit(
            data?.let {
                // Books whose unit is neither Offense nor Defense count toward neither side, so
                // the pair may sum to less than the list size.
                it.count { pb -> pb.teamUnit == TeamUnit.Offense } to it.count { pb -> pb.teamUnit == TeamUnit.Defense }
            },
        )
    }
}
