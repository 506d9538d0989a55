package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.FetchTeam
import com.syvivio.domain.base.Answer

import kotlinx.coroutines.flow.FlowCollector

/** Side effect: calls [onSettled] once the team fetch is no longer loading. */
internal class FetchTeamSettledCollector(private val onSettled: () -> Unit) : FlowCollector<Answer<FetchTeam>> {
    /**
     * Any non-loading answer counts as settled, so a failed fetch still calls onSettled; loading
     * emissions never do.
     */
    override suspend fun emit(value: Answer<FetchTeam>) {
        if (value !is Answer.Loading) onSettled()
    }
}
