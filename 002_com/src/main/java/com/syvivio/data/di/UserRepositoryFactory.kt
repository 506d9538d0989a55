/*
 * Wires a UserRepository from three Koin-resolved sources: local user storage, the remote user
 * source and local auth storage.
 */
package com.syvivio.data.di

import com.syvivio.data.repositories.UserRepository
import com.syvivio.data.sources.local.AuthLocalDataSource
import com.syvivio.data.sources.local.UserLocalDataSource
import com.syvivio.data.sources.remote.UserRemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UserRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(
        scope: Scope,
        holder: ParametersHolder
    ): Any {
        val localDs = scope.get<UserLocalDataSource>()
        val remoteDs = scope.get<UserRemoteDataSource>()
        val authDs = scope.get<AuthLocalDataSource>()
        // Positional order is local, remote, auth; auth goes third even though it is also a local
        // source.
        return UserRepository(localDs, remoteDs, authDs)
    }
}
