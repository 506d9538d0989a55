/*
 * Produces an UpdateScheduleEventUseCase for Koin, wired to the ScheduleRepository resolved from
 * the scope passed in.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.usecases.schedule.UpdateScheduleEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UpdateScheduleEventUseCaseFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The result is typed Any, so callers cast it to UpdateScheduleEventUseCase.
        return UpdateScheduleEventUseCase(scope.get<ScheduleRepository>())
    }
}
