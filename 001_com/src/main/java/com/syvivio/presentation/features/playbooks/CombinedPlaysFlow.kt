/*
 * Presents the given flows as one flow of filtered play answers. Whenever any source emits, the
 * latest values of all sources are handed together to combinedPlaysAnswer along with the view
 * model. Because combine waits until every source has emitted once, nothing is produced before
 * then.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class CombinedPlaysFlow(
    private val flows: Array<Flow<Any?>>,
    private val model: PlaybooksViewModel,
) : Flow<Answer<List<Play>>> {
    override suspend fun collect(collector: FlowCollector<Answer<List<Play>>>) {
        // The array order must match the positions that combinedPlaysAnswer reads.
        @Suppress("UNCHECKED_CAST")
        combine(*flows.map { it as Flow<*> }.toTypedArray()) { args ->
                combinedPlaysAnswer(args, model)
            }
            .collect(collector)
    }
}
