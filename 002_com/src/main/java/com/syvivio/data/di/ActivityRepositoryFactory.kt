/*
 * Builds an ActivityRepository from the Koin scope, wiring in the remote data source it resolves
 * there.
 */
package com.syvivio.data.di

import com.syvivio.data.repositories.ActivityRepository
import com.syvivio.data.sources.remote.ActivityRemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActivityRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        holder: ParametersHolder
    ): Any {
        // Koin's get throws if no ActivityRemoteDataSource definition is reachable from this
        // scope.
        val activityRemoteDS = scope.get<ActivityRemoteDataSource>()
        return ActivityRepository(activityRemoteDS)
    }
}
