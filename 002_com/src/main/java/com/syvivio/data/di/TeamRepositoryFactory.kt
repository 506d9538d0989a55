/*
 * Constructs a TeamRepository by resolving fifteen dependencies from the Koin scope. These are
 * eight local data sources, a LocalTransaction, the remote team source and the PlayBookRepository.
 * The session manager, entitlements, app coroutine scope and a TimeSource complete the set. Each
 * dependency is fetched in turn and then handed to the constructor positionally.
 */
package com.syvivio.data.di

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.data.sources.local.CategoryLocalDataSource
import com.syvivio.data.sources.local.ComboLocalDataSource
import com.syvivio.data.sources.local.FormationLocalDataSource
import com.syvivio.data.sources.local.LocalTransaction
import com.syvivio.data.sources.local.PlayBookLocalDataSource
import com.syvivio.data.sources.local.PlayLocalDataSource
import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.data.sources.local.TeamLocalDataSource
import com.syvivio.data.sources.local.UserLocalDataSource
import com.syvivio.data.sources.remote.TeamRemoteDataSource
import com.syvivio.domain.base.AppCoroutineScope
import com.syvivio.domain.base.Entitlements
import com.syvivio.domain.base.SessionManager
import kotlin.time.TimeSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TeamRepositoryFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Any type that cannot be resolved makes Koin's get throw, so the repository is built only
     * when all fifteen bindings exist.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): Any {
        val teamLocal = scope.get<TeamLocalDataSource>()
        val userLocal = scope.get<UserLocalDataSource>()
        val teamRemote = scope.get<TeamRemoteDataSource>()
        val categoryLocal = scope.get<CategoryLocalDataSource>()
        val routeLocal = scope.get<RouteLocalDataSource>()
        val formationLocal = scope.get<FormationLocalDataSource>()
        val playLocal = scope.get<PlayLocalDataSource>()
        val playBookLocal = scope.get<PlayBookLocalDataSource>()
        // This is a repository rather than a data source, so Koin must be able to build
        // PlayBookRepository, with its own dependencies, before this one.
        val playBookRepository = scope.get<PlayBookRepository>()
        val comboLocal = scope.get<ComboLocalDataSource>()
        val localTransaction = scope.get<LocalTransaction>()
        val sessionManager = scope.get<SessionManager>()
        val entitlements = scope.get<Entitlements>()
        val appCoroutineScope = scope.get<AppCoroutineScope>()
        val timeSource = scope.get<TimeSource>()
        // The arguments are positional, so if the TeamRepository constructor is reordered, this
        // list must be updated in the same order.
        return TeamRepository(
            teamLocal,
            userLocal,
            teamRemote,
            categoryLocal,
            routeLocal,
            formationLocal,
            playLocal,
            playBookLocal,
            playBookRepository,
            comboLocal,
            localTransaction,
            sessionManager,
            entitlements,
            appCoroutineScope,
            timeSource
        )
    }
}
