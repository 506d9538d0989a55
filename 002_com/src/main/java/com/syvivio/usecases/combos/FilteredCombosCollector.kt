package com.syvivio.usecases.combos

import com.syvivio.domain.extensions.filterPermissions
import com.syvivio.domain.members.TeamMemberRole

import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps [downstream], filtering the [List] of combos by the caller's role on each emission
 * when [GetCombosUseCase.Params.onlyVisible] is set.
 */
class FilteredCombosCollector<T>(
    private val downstream: FlowCollector<Any?>,
    private val params: GetCombosUseCase.Params,
    private val myRole: TeamMemberRole,
) : FlowCollector<Any?> {
        /**
         * Each emission must be a List, or the cast throws; filtering happens per emission, so
         * later updates are filtered too.
         */
        override suspend fun emit(value: Any?) {
            val combos = value as List<*>
            val filtered = if (params.onlyVisible) combos.filterPermissions(myRole) else combos
            downstream.emit(filtered)
        }
    }
