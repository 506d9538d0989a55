/*
 * Discards every emitted playbook answer, so collecting with it only drives the upstream flow.
 */
package com.syvivio.presentation.features.playbooks

import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

internal object UpdatePlayBooksCollector : FlowCollector<Answer<List<PlayBook>>> {
    override suspend fun emit(value: Answer<List<PlayBook>>) {}
}
