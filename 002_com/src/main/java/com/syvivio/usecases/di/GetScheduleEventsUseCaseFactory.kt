/*
 * Builds a GetScheduleEventsUseCase that needs two repositories, both resolved from the same Koin
 * scope passed to the function.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.usecases.schedule.GetScheduleEventsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetScheduleEventsUseCaseFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Arguments go in constructor order, schedule first and team second; swapping them would
        // not compile, as their types differ.
        return GetScheduleEventsUseCase(
            scope.get<ScheduleRepository>(),
            scope.get<TeamRepository>(),
        )
    }
}
