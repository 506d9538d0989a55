package com.syvivio.presentation.features.routes

import com.syvivio.domain.Route
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.FlowCollector

/** Publishes each answer for [routeId] as the editor's route state; a route with another id is skipped. */
internal class RouteDetailCollector(
    private val routeId: String,
    private val viewModel: EditRoutesViewModel,
) : FlowCollector<Answer<Route>> {
    override suspend fun emit(value: Answer<Route>) {
        if (value is Answer.Success && value.data.id != routeId) return
        viewModel._routeState.value = value
    }
}
