/*
 * Registers the data layer's repositories with Koin so other code can inject them by type; Koin
 * builds each one through its constructor and resolves that constructor's parameters from the
 * graph.
 */
package com.syvivio.data.di

import com.syvivio.data.repositories.AnalyticRepository
import com.syvivio.data.repositories.AppConfigRepository
import com.syvivio.data.repositories.AuthRepository
import com.syvivio.data.repositories.CategoryRepository
import com.syvivio.data.repositories.ComboRepository
import com.syvivio.data.repositories.FormationRepository
import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.data.repositories.PlayRepository
import com.syvivio.data.repositories.PublicationRepository
import com.syvivio.data.repositories.RouteRepository
import com.syvivio.data.repositories.ScheduleRepository
import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.data.repositories.ThemeRepository
import com.syvivio.data.repositories.UserRepository
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * Each call returns a new Module, which has no effect until it is loaded into a Koin application.
 */
fun dataModule() = module {
    // singleOf creates one instance per Koin container on first request and shares it with every
    // consumer.
    singleOf(::PublicationRepository)
    singleOf(::CategoryRepository)
    singleOf(::FormationRepository)
    singleOf(::RouteRepository)
    singleOf(::PlayRepository)
    singleOf(::PlayBookRepository)
    singleOf(::SettingsRepository)
    singleOf(::AuthRepository)
    singleOf(::UserRepository)
    singleOf(::AnalyticRepository)
    singleOf(::TeamRepository)
    singleOf(::ScheduleRepository)
    singleOf(::ComboRepository)
    singleOf(::AppConfigRepository)
    // factoryOf builds a new ThemeRepository on every injection, so consumers never share its
    // state.
    factoryOf(::ThemeRepository)
}
