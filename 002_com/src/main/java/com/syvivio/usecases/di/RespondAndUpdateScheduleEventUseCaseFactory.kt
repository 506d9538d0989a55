/*
 * Koin factory function that pairs a RespondAndUpdateScheduleEventUseCase with the
 * ScheduleRepository taken from the given scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.usecases.schedule.RespondAndUpdateScheduleEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RespondAndUpdateScheduleEventUseCaseFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Only the ScheduleRepository is needed; the result comes back typed Any for the caller to
        // cast.
        return RespondAndUpdateScheduleEventUseCase(scope.get<ScheduleRepository>())
    }
}
