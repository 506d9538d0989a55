/*
 * Builds the Koin module that wires up the local persistence layer. Each local data source
 * interface is bound to an implementation built from a DAO, a Settings key-value store, or both.
 * Each DAO is built from the shared Database and a CoroutineDispatcher. The module registers the
 * caller's Database as a singleton, pulls in three more modules with includes, and fills every
 * constructor argument with get(), whose type is inferred from the parameter of the provide
 * function it feeds. The top-level provide functions only call constructors, so they also work
 * without Koin.
 */
package com.syvivio.datasource.local.di

import com.syvivio.Database
import com.syvivio.Platform
import com.syvivio.data.sources.local.AnalyticLocalDataSource
import com.syvivio.data.sources.local.AppConfigLocalDataSource
import com.syvivio.data.sources.local.AuthLocalDataSource
import com.syvivio.data.sources.local.CategoryLocalDataSource
import com.syvivio.data.sources.local.ComboLocalDataSource
import com.syvivio.data.sources.local.FormationLocalDataSource
import com.syvivio.data.sources.local.LocalTransaction
import com.syvivio.data.sources.local.PlayBookLocalDataSource
import com.syvivio.data.sources.local.PlayLocalDataSource
import com.syvivio.data.sources.local.PublicationLocalDataSource
import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.data.sources.local.SettingsLocalDataSource
import com.syvivio.data.sources.local.TeamLocalDataSource
import com.syvivio.data.sources.local.ThemeLocalDataSource
import com.syvivio.data.sources.local.UserLocalDataSource
import com.syvivio.datasource.local.LocalTransactionImpl
import com.syvivio.datasource.local.analytics.AnalyticDao
import com.syvivio.datasource.local.analytics.AnalyticLocalDataSourceImpl
import com.syvivio.datasource.local.appconfig.AppConfigDao
import com.syvivio.datasource.local.appconfig.AppConfigLocalDataSourceImpl
import com.syvivio.datasource.local.auth.AuthLocalDataSourceImpl
import com.syvivio.datasource.local.categories.CategoryDao
import com.syvivio.datasource.local.categories.CategoryLocalDataSourceImpl
import com.syvivio.datasource.local.combos.ComboDao
import com.syvivio.datasource.local.combos.ComboLocalDataSourceImpl
import com.syvivio.datasource.local.formations.FormationDao
import com.syvivio.datasource.local.formations.FormationLocalDataSourceImpl
import com.syvivio.datasource.local.play.PlayDao
import com.syvivio.datasource.local.play.PlayLocalDataSourceImpl
import com.syvivio.datasource.local.playbook.PlayBookDao
import com.syvivio.datasource.local.playbook.PlayBookLocalDataSourceImpl
import com.syvivio.datasource.local.publications.PublicationDao
import com.syvivio.datasource.local.publications.PublicationLocalDataSourceImpl
import com.syvivio.datasource.local.routes.RouteDao
import com.syvivio.datasource.local.routes.RouteLocalDataSourceImpl
import com.syvivio.datasource.local.settings.SettingsLocalDataSourceImpl
import com.syvivio.datasource.local.team.TeamDao
import com.syvivio.datasource.local.team.TeamLocalDataSourceImpl
import com.syvivio.datasource.local.themes.ThemeLocalDataSourceImpl
import com.syvivio.datasource.local.user.UserDao
import com.syvivio.datasource.local.user.UserLocalDataSourceImpl
import com.russhwolf.settings.Settings
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Takes an already-created Database instead of building one. Koin resolves definitions lazily, so
 * the order of declarations inside the block does not matter. Every type requested by get() must
 * still be defined somewhere in the loaded graph when it is first resolved, or resolution fails at
 * runtime.
 */
fun localDataSourceModule(database: Database): Module =
    module {
        // CoroutineDispatcher, Settings and Platform are requested below but not defined in this
        // block, so they must come from these included modules or another module loaded alongside
        // this one.
        includes(driverFactoryModule())
        includes(pdfGeneratorModule())
        includes(platformModule())

        // Registered as single, and the lambda returns the captured parameter, so every DAO and
        // the transaction receive this same Database object.
        single { database }

        // factory builds a new instance on every get(), so each consumer of LocalTransaction and
        // of these DAOs and data sources receives its own object, all pointing at the one Database
        // above.
        factory { provideLocalTransaction(get(), get()) }

        factory { providePublicationDao(get(), get()) }
        factory { providePublicationLocalDataSource(get()) }

        factory { provideFormationDao(get(), get()) }
        factory { provideFormationLocalDataSource(get()) }

        factory { provideCategoryDao(get(), get()) }
        factory { provideCategoryLocalDataSource(get()) }

        factory { provideRouteDao(get(), get()) }
        factory { provideRouteLocalDataSource(get()) }

        factory { providePlayDao(get(), get()) }
        factory { providePlayLocalDataSource(get()) }

        factory { provideComboDao(get(), get()) }
        factory { provideComboLocalDataSource(get()) }

        factory { providePlayBookDao(get(), get()) }
        factory { providePlayBookLocalDataSource(get()) }

        factory { provideAnalyticDao(get(), get()) }
        // Needs two arguments, each matched by type: the AnalyticDao from the factory above and
        // Settings from elsewhere in the graph.
        factory { provideAnalyticLocalDataSource(get(), get()) }

        factory { provideSettingsLocalDataSource(get(), get()) }

        factory { provideAuthLocalDataSource(get()) }

        factory { provideUserDao(get(), get()) }
        // Unlike its neighbours, this is a single. The first resolution builds one
        // UserLocalDataSourceImpl with the UserDao created at that moment, and every later get()
        // returns that same object, so any state it keeps is shared by all its consumers.
        single { provideUserLocalDataSource(get(), get()) }

        factory { provideTeamDao(get(), get()) }
        factory { provideTeamLocalDataSource(get(), get()) }

        factory { provideThemeLocalDataSource(get()) }

        factory { provideAppConfigDao(get(), get()) }
        factory { provideAppConfigLocalDataSource(get()) }
    }

/**
 * Each provide function returns its object under the declared return type, which is the type Koin
 * registers the definition under. Consumers must therefore request LocalTransaction, not
 * LocalTransactionImpl.
 */
fun provideLocalTransaction(
    database: Database,
    dbDispatcher: CoroutineDispatcher,
): LocalTransaction = LocalTransactionImpl(database, dbDispatcher)

/**
 * The two get() calls feeding a DAO resolve different types (Database and CoroutineDispatcher), so
 * each argument is matched by its parameter type, not by its position in the call.
 */
fun providePublicationDao(
    database: Database,
    dbDispatcher: CoroutineDispatcher,
): PublicationDao = PublicationDao(database, dbDispatcher)

fun providePublicationLocalDataSource(publicationDao: PublicationDao): PublicationLocalDataSource =
    PublicationLocalDataSourceImpl(publicationDao)

fun provideFormationDao(
    database: Database,
    dbDispatcher: CoroutineDispatcher,
): FormationDao = FormationDao(database, dbDispatcher)

fun provideFormationLocalDataSource(dao: FormationDao): FormationLocalDataSource =
    FormationLocalDataSourceImpl(dao)

fun provideCategoryDao(
    database: Database,
    dbDispatcher: CoroutineDispatcher,
): CategoryDao = CategoryDao(database, dbDispatcher)

fun provideCategoryLocalDataSource(publicationDao: CategoryDao): CategoryLocalDataSource =
    CategoryLocalDataSourceImpl(publicationDao)

fun provideRouteDao(
    database: Database,
    dbDispatcher: CoroutineDispatcher,
): RouteDao = RouteDao(database, dbDispatcher)

fun provideRouteLocalDataSource(dao: RouteDao): RouteLocalDataSource =
    RouteLocalDataSourceImpl(dao)

fun providePlayDao(
    database: Database,
    dbDispatcher: CoroutineDispatcher,
): PlayDao = PlayDao(database, dbDispatcher)

fun providePlayLocalDataSource(dao: PlayDao): PlayLocalDataSource =
    PlayLocalDataSourceImpl(dao)

fun provideComboDao(
    database: Database,
    dbDispatcher: CoroutineDispatcher,
): ComboDao = ComboDao(database, dbDispatcher)

fun provideComboLocalDataSource(dao: ComboDao): ComboLocalDataSource =
    ComboLocalDataSourceImpl(dao)

fun providePlayBookDao(
    database: Database,
    dbDispatcher: CoroutineDispatcher,
): PlayBookDao = PlayBookDao(database, dbDispatcher)

fun providePlayBookLocalDataSource(dao: PlayBookDao): PlayBookLocalDataSource =
    PlayBookLocalDataSourceImpl(dao)

fun provideAnalyticDao(
    database: Database,
    dbDispatcher: CoroutineDispatcher,
): AnalyticDao = AnalyticDao(database, dbDispatcher)

fun provideUserDao(
    database: Database,
    dbDispatcher: CoroutineDispatcher,
): UserDao = UserDao(database, dbDispatcher)

/**
 * Returned as the AnalyticLocalDataSource interface, so the implementation can change without
 * touching callers that resolve the interface.
 */
fun provideAnalyticLocalDataSource(
    dao: AnalyticDao,
    keyValueStorage: Settings,
): AnalyticLocalDataSource =
    AnalyticLocalDataSourceImpl(dao, keyValueStorage)

fun provideSettingsLocalDataSource(
    keyValueStorage: Settings,
    platform: Platform,
): SettingsLocalDataSource = SettingsLocalDataSourceImpl(keyValueStorage, platform)

fun provideAuthLocalDataSource(
    keyValueStorage: Settings,
): AuthLocalDataSource = AuthLocalDataSourceImpl(keyValueStorage)

/**
 * Settings comes first and UserDao second, matching the implementation's constructor. Because
 * get() infers each type from these parameters, the module call needs no change if their order
 * changes here.
 */
fun provideUserLocalDataSource(
    keyValueStorage: Settings,
    userDao: UserDao,
): UserLocalDataSource = UserLocalDataSourceImpl(keyValueStorage, userDao)

fun provideTeamDao(
    database: Database,
    dbDispatcher: CoroutineDispatcher,
): TeamDao = TeamDao(database, dbDispatcher)

/**
 * The parameter order here is the reverse of provideUserLocalDataSource, and it matches
 * TeamLocalDataSourceImpl's constructor.
 */
fun provideTeamLocalDataSource(
    dao: TeamDao,
    keyValueStorage: Settings,
): TeamLocalDataSource = TeamLocalDataSourceImpl(dao, keyValueStorage)

/**
 * Built from Settings alone, with no DAO, so it never touches the Database.
 */
fun provideThemeLocalDataSource(
    keyValueStorage: Settings,
): ThemeLocalDataSource = ThemeLocalDataSourceImpl(keyValueStorage)

fun provideAppConfigDao(
    database: Database,
    dbDispatcher: CoroutineDispatcher,
): AppConfigDao = AppConfigDao(database, dbDispatcher)

/**
 * Completes the chain for app config: the factory for AppConfigDao builds the DAO, and this wraps
 * it under the AppConfigLocalDataSource interface.
 */
fun provideAppConfigLocalDataSource(
    dao: AppConfigDao,
): AppConfigLocalDataSource = AppConfigLocalDataSourceImpl(dao)
