/*
 * Builds a ScheduleRepository from the scope's remote schedule source and a TimeSource, both
 * resolved through Koin at call time.
 */
package com.syvivio.data.di

import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.data.sources.remote.ScheduleRemoteDataSource
import kotlin.time.TimeSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ScheduleRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        holder: ParametersHolder
    ): Any {
        val remoteDs = scope.get<ScheduleRemoteDataSource>()
        // Resolved from the container, so whichever TimeSource the module binds is the clock the
        // repository uses.
        val timeSource = scope.get<TimeSource>()
        return ScheduleRepository(remoteDs, timeSource)
    }
}
