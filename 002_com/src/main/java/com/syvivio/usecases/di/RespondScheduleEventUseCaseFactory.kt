/*
 * Builds a RespondScheduleEventUseCase for Koin using the ScheduleRepository resolved from
 * whichever scope calls it.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.usecases.schedule.RespondScheduleEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RespondScheduleEventUseCaseFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Koin's get throws if no ScheduleRepository can be resolved here.
        return RespondScheduleEventUseCase(scope.get<ScheduleRepository>())
    }
}
