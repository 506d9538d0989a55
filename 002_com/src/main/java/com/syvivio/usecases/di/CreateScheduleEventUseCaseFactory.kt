/*
 * Koin factory function that builds a CreateScheduleEventUseCase around the ScheduleRepository
 * resolved from the given scope.
 */
package com.syvivio.usecases.di

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.usecases.schedule.CreateScheduleEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CreateScheduleEventUseCaseFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Each call yields a new use case instance; the repository's lifetime follows its own Koin
        // definition.
        return CreateScheduleEventUseCase(scope.get<ScheduleRepository>())
    }
}
