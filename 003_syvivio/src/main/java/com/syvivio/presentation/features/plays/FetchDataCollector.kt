package com.syvivio.presentation.features.plays

import com.syvivio.domain.FetchTeam
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

/**
 * Ignores `Loading`, calls [onSuccess] on a successful fetch and [onSettled] once any
 * non-loading result arrives.
 */
internal class FetchDataCollector(
    private val onSuccess: () -> Unit,
    private val onSettled: () -> Unit,
) : FlowCollector<Answer<FetchTeam>> {
    override suspend fun emit(value: Answer<FetchTeam>) {
        // Loading is dropped entirely, so neither callback fires until a final result arrives.
        if (value is Answer.Loading) return
        // Runs before onSettled, so success handling is done by the time the settled callback
        // observes state.
        if (value is Answer.Success) onSuccess()
        onSettled()
    }
}
