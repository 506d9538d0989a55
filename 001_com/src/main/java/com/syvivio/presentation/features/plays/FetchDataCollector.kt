/*
 * Runs the given callback once for each successful team fetch answer. Any other kind of answer is
 * ignored, and nothing is signalled.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.FetchTeam
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

class FetchDataCollector(
    private val onSuccess: () -> Unit
) : FlowCollector<Answer<FetchTeam>> {

    override suspend fun emit(value: Answer<FetchTeam>) {
        if (value is Answer.Success) {
            onSuccess()
        }
    }
}
