/*
 * Produces an AppConfigRepository when Koin invokes this factory, pulling the local and remote
 * config data sources from the requesting scope.
 */
package com.syvivio.data.di

import com.syvivio.data.repositories.AppConfigRepository
import com.syvivio.data.sources.local.AppConfigLocalDataSource
import com.syvivio.data.sources.remote.AppConfigRemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AppConfigRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Matches the Koin definition lambda shape, a Scope receiver plus a parameters holder.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        val localDS = scope.get<AppConfigLocalDataSource>()
        val remoteDS = scope.get<AppConfigRemoteDataSource>()
        return AppConfigRepository(localDS, remoteDS)
    }
}
