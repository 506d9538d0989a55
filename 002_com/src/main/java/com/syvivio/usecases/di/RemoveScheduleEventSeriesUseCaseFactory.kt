/*
 * Koin factory function that constructs a RemoveScheduleEventSeriesUseCase with the
 * ScheduleRepository registered in the supplied scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.usecases.schedule.RemoveScheduleEventSeriesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RemoveScheduleEventSeriesUseCaseFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // A new use case comes from every call; only the repository's own definition decides
        // whether it is shared.
        return RemoveScheduleEventSeriesUseCase(scope.get<ScheduleRepository>())
    }
}
