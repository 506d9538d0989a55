/*
 * Builds the Koin module for the data layer: a shared coroutine scope, a monotonic time source,
 * the repositories and a SessionCaches holder. Constructor references let Koin fill each
 * repository's parameters from registered definitions. All but one repository are single
 * instances.
 */
package com.syvivio.data.di

import com.syvivio.data.repositories.ActivityRepository
import com.syvivio.data.repositories.AnalyticRepository
import com.syvivio.data.repositories.AppConfigRepository
import com.syvivio.data.repositories.AuthRepository
import com.syvivio.data.repositories.CategoryRepository
import com.syvivio.data.repositories.ComboRepository
import com.syvivio.data.repositories.FormationRepository
import com.syvivio.data.repositories.HistoryRepository
import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.data.repositories.PlayRepository
import com.syvivio.data.repositories.PublicationRepository
import com.syvivio.data.repositories.RouteRepository
import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.data.repositories.ThemeRepository
import com.syvivio.data.repositories.UserRepository
import com.syvivio.domain.base.AppCoroutineScope
import com.syvivio.domain.base.SessionCaches
import com.syvivio.domain.base.SessionManager
import kotlin.time.TimeSource
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

fun dataModule() = module {
    single { AppCoroutineScope() }
    // Bound to the TimeSource interface so consumers ask for TimeSource; the monotonic clock is
    // unaffected by wall-clock changes.
    single<TimeSource> { TimeSource.Monotonic }
    singleOf(::PublicationRepository)
    singleOf(::CategoryRepository)
    singleOf(::FormationRepository)
    singleOf(::RouteRepository)
    singleOf(::PlayRepository)
    singleOf(::PlayBookRepository)
    singleOf(::HistoryRepository)
    singleOf(::SettingsRepository)
    singleOf(::AuthRepository)
    singleOf(::UserRepository)
    singleOf(::AnalyticRepository)
    singleOf(::TeamRepository)
    singleOf(::ScheduleRepository)
    singleOf(::ComboRepository)
    singleOf(::AppConfigRepository)
    singleOf(::ActivityRepository)
    // Unlike the singletons above, factoryOf builds a new ThemeRepository on every injection.
    factoryOf(::ThemeRepository)

    // The list holds the same singleton instances other consumers receive. SessionManager has no
    // definition in this module, so its providing module must also be loaded, or creating
    // SessionCaches fails.
    single {
        SessionCaches(
            listOf(
                get<TeamRepository>(),
                get<PlayRepository>(),
                get<PlayBookRepository>(),
                get<ScheduleRepository>(),
                get<PublicationRepository>(),
                get<SessionManager>(),
            ),
        )
    }
}
