package com.syvivio.presentation.features.routes

import com.syvivio.domain.base.Answer
import com.syvivio.usecases.routes.RouteUsageData
import kotlinx.coroutines.flow.FlowCollector

/** Publishes each usage answer as the editor's route usage state. */
internal class RouteUsageCollector(private val viewModel: EditRoutesViewModel) : FlowCollector<Answer<RouteUsageData>> {
    override suspend fun emit(value: Answer<RouteUsageData>) {
        viewModel._routeUsageState.value = value
    }
}
