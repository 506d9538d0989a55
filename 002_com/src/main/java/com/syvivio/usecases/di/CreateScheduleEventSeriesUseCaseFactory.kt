/*
 * Wires a CreateScheduleEventSeriesUseCase to the ScheduleRepository found in the calling Koin
 * scope, each time it is invoked.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.usecases.schedule.CreateScheduleEventSeriesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CreateScheduleEventSeriesUseCaseFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The result is typed Any, so whoever invokes this must cast it back.
        return CreateScheduleEventSeriesUseCase(scope.get<ScheduleRepository>())
    }
}
