/*
 * Provides a collector whose emit does nothing, so collecting a play-list flow with it only runs
 * the upstream work.
 */
package com.syvivio.presentation.features.plays

import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector that ignores every emitted value.
 */
internal object PlaysUpdateCollector : FlowCollector<Answer<List<Play>>> {
    override suspend fun emit(value: Answer<List<Play>>) {
    }
}
