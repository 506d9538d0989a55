/*
 * Creates an AnalyticRepository for Koin, resolving its local and remote data sources from the
 * scope and passing them in that order.
 */
package com.syvivio.data.di

import com.syvivio.data.repositories.AnalyticRepository
import com.syvivio.data.sources.local.AnalyticLocalDataSource
import com.syvivio.data.sources.remote.AnalyticRemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AnalyticRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        holder: ParametersHolder
    ): Any {
        val localDs = scope.get<AnalyticLocalDataSource>()
        val remoteDs = scope.get<AnalyticRemoteDataSource>()
        // Arguments are positional, so the local source must stay before the remote one.
        return AnalyticRepository(localDs, remoteDs)
    }
}
