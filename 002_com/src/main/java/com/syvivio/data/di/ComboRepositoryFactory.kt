/*
 * Assembles a ComboRepository from three dependencies looked up in the Koin scope: the combo local
 * store, the route local store and the combo remote source.
 */
package com.syvivio.data.di

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.data.sources.local.ComboLocalDataSource
import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.data.sources.remote.ComboRemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ComboRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        holder: ParametersHolder
    ): Any {
        val localDs = scope.get<ComboLocalDataSource>()
        val routeDs = scope.get<RouteLocalDataSource>()
        val remoteDS = scope.get<ComboRemoteDataSource>()
        // Order must match the constructor: combo local, route local, remote.
        return ComboRepository(localDs, routeDs, remoteDS)
    }
}
