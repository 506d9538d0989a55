/*
 * Registers the remote networking layer with Koin: one shared Ktor HTTP client and, for each
 * backend area, an API wrapper plus the remote data source built on it. Koin resolves dependencies
 * through the provide functions below. Every API wrapper receives the same client, and every data
 * source receives its API together with a SessionManager. The client adds the stored access token
 * and the app version code to requests, decodes JSON leniently, and logs traffic with the
 * Authorization header masked. When a base URL override is configured, an interceptor redirects
 * every request to that override's protocol, host and port.
 */
package com.syvivio.datasource.remote.di

import com.syvivio.SyvivioConfig
import com.syvivio.data.sources.local.AuthLocalDataSource
import com.syvivio.data.sources.remote.ActivityRemoteDataSource
import com.syvivio.data.sources.remote.AnalyticRemoteDataSource
import com.syvivio.data.sources.remote.AppConfigRemoteDataSource
import com.syvivio.data.sources.remote.AuthRemoteDataSource
import com.syvivio.data.sources.remote.ComboRemoteDataSource
import com.syvivio.data.sources.remote.FormationRemoteDataSource
import com.syvivio.data.sources.remote.HistoryRemoteDataSource
import com.syvivio.data.sources.remote.PlayBookRemoteDataSource
import com.syvivio.data.sources.remote.PlayRemoteDataSource
import com.syvivio.data.sources.remote.PublicationRemoteDataSource
import com.syvivio.data.sources.remote.RouteRemoteDataSource
import com.syvivio.data.sources.remote.ScheduleRemoteDataSource
import com.syvivio.data.sources.remote.TeamRemoteDataSource
import com.syvivio.data.sources.remote.UserRemoteDataSource
import com.syvivio.data.sources.remote.categories.CategoryRemoteDataSource
import com.syvivio.datasource.remote.activity.ActivityApi
import com.syvivio.datasource.remote.activity.ActivityRemoteDataSourceImpl
import com.syvivio.datasource.remote.analytics.AnalyticApi
import com.syvivio.datasource.remote.analytics.AnalyticRemoteDataSourceImpl
import com.syvivio.datasource.remote.appconfig.AppConfigApi
import com.syvivio.datasource.remote.appconfig.AppConfigRemoteDataSourceImpl
import com.syvivio.datasource.remote.auth.AuthApi
import com.syvivio.datasource.remote.auth.AuthRemoteDataSourceImpl
import com.syvivio.datasource.remote.categories.CategoryApi
import com.syvivio.datasource.remote.categories.CategoryRemoteDataSourceImpl
import com.syvivio.datasource.remote.combos.ComboApi
import com.syvivio.datasource.remote.combos.ComboRemoteDataSourceImpl
import com.syvivio.datasource.remote.formations.FormationApi
import com.syvivio.datasource.remote.formations.FormationRemoteDataSourceImpl
import com.syvivio.datasource.remote.history.HistoryApi
import com.syvivio.datasource.remote.history.HistoryRemoteDataSourceImpl
import com.syvivio.datasource.remote.playbooks.PlayBookApi
import com.syvivio.datasource.remote.playbooks.PlayBookRemoteDataSourceImpl
import com.syvivio.datasource.remote.plays.PlayApi
import com.syvivio.datasource.remote.plays.PlayRemoteDataSourceImpl
import com.syvivio.datasource.remote.publications.PublicationApi
import com.syvivio.datasource.remote.publications.PublicationRemoteDataSourceImpl
import com.syvivio.datasource.remote.routes.RouteApi
import com.syvivio.datasource.remote.routes.RouteRemoteDataSourceImpl
import com.syvivio.datasource.remote.schedule.ScheduleApi
import com.syvivio.datasource.remote.schedule.ScheduleRemoteDataSourceImpl
import com.syvivio.datasource.remote.teams.TeamApi
import com.syvivio.datasource.remote.teams.TeamRemoteDataSourceImpl
import com.syvivio.datasource.remote.user.UserApi
import com.syvivio.datasource.remote.user.UserRemoteDataSourceImpl
import com.syvivio.domain.base.SessionManager
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.header
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.http.HttpHeaders
import io.ktor.http.Url
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * APIs and data sources are factories, so each injection builds fresh wrappers. All of them still
 * wrap the one HttpClient singleton, so its connections and installed plugins are shared.
 */
fun remoteDataSourceModule(): Module = module {
    // The JVM system property wins, and the environment variable is read only when the property is
    // null. When both are absent the override holds null and requests keep their own host. The
    // value is read once, when the singleton is first created, so later changes to either source
    // do not reach the running client.
    single { ApiBaseUrlOverride(System.getProperty("syvivio.apiBaseUrl") ?: System.getenv("SYVIVIO_API_BASE_URL")) }
    // The two get() calls resolve, by parameter type, an AuthLocalDataSource from another module
    // and the ApiBaseUrlOverride registered above.
    single { provideHttpClient(get(), get()) }

    factory { provideCategoryApi(get()) }
    factory { provideCategoryRemoteDataSource(get(), get()) }

    factory { provideFormationApi(get()) }
    factory { provideFormationRemoteDataSource(get(), get()) }

    factory { providePlayApi(get()) }
    factory { providePlayRemoteDataSource(get(), get()) }

    factory { provideComboApi(get()) }
    factory { provideComboRemoteDataSource(get(), get()) }

    factory { providePlayBookApi(get()) }
    // Besides its own API and the SessionManager, the playbook source also needs a HistoryApi,
    // which Koin builds through the history API factory.
    factory { providePlayBookRemoteDataSource(get(), get(), get()) }

    factory { provideRouteApi(get()) }
    factory { provideRouteRemoteDataSource(get(), get()) }

    factory { provideHistoryApi(get()) }
    factory { provideHistoryRemoteDataSource(get(), get()) }

    factory { providePublicationApi(get()) }
    factory { providePublicationRemoteDataSource(get(), get()) }

    factory { provideUserApi(get()) }
    factory { provideUserRemoteDataSource(get(), get()) }

    factory { provideAuthApi(get()) }
    factory { provideAuthRemoteDataSource(get(), get()) }

    factory { provideAnalyticApi(get()) }
    factory { provideAnalyticRemoteDataSource(get(), get()) }

    factory { provideTeamApi(get()) }
    factory { provideTeamRemoteDataSource(get(), get()) }

    factory { provideScheduleApi(get()) }
    factory { provideScheduleRemoteDataSource(get(), get()) }

    factory { provideAppConfigApi(get()) }
    factory { provideAppConfigRemoteDataSource(get(), get()) }

    factory { provideActivityApi(get()) }
    factory { provideActivityRemoteDataSource(get(), get()) }
}

fun provideHttpClient(
    authLocal: AuthLocalDataSource,
    baseUrlOverride: ApiBaseUrlOverride
): HttpClient = HttpClient(CIO) {
    // Log lines go to standard output through println, at INFO level, which leaves out request and
    // response bodies.
    install(Logging) {
        logger = object : Logger {
            override fun log(message: String) {
                println(message)
            }
        }
        level = LogLevel.INFO
        // The Authorization value is masked in any logged headers, so bearer tokens stay out of
        // the output even if the level is raised to one that prints headers.
        sanitizeHeader { header -> header == HttpHeaders.Authorization }
    }
    // Ktor evaluates this block for each request. The token is therefore read from
    // AuthLocalDataSource at send time, and a token saved after login takes effect without
    // rebuilding the client.
    install(DefaultRequest) {
        // The check looks for a header named No-Authentication among the headers held by this
        // default-request builder, and skips the bearer step when it is there.
        if (!headers.contains("No-Authentication")) {
            // With a stored token the Authorization header becomes "Bearer " followed by the
            // token. When getAccessToken returns null, the elvis branch still sets a bearer
            // header, with an empty token.
            authLocal.getAccessToken()
                ?.let { bearerAuth(it) }
                ?: bearerAuth("")
        }
        // Every request carries the version code from SyvivioConfig, whichever way the
        // authentication branch above went.
        header("App-Version", SyvivioConfig.appVersionCode)
    }
    install(ContentNegotiation) {
        // ignoreUnknownKeys lets responses carry fields the models lack without failing decoding.
        // isLenient accepts relaxed JSON, and prettyPrint only changes the layout of encoded
        // request bodies.
        json(Json {
            prettyPrint = true
            isLenient = true
            ignoreUnknownKeys = true
        })
    }
}.also { client ->
    baseUrlOverride.baseUrl?.let { overrideUrl ->
        val target = Url(overrideUrl)
        // Point every request at the protocol, host and port of the override URL
        client.requestPipeline.intercept(HttpRequestPipeline.Before) {
            context.url.protocol = target.protocol
            context.url.host = target.host
            context.url.port = target.port
        }
    }
}

/**
 * Each API wrapper gets the shared client, so the default headers, JSON settings and any base URL
 * override apply to its calls.
 */
fun provideCategoryApi(httpClient: HttpClient) = CategoryApi(httpClient)

/**
 * The return type is the interface, so consumers inject CategoryRemoteDataSource and receive this
 * implementation without naming the concrete class.
 */
fun provideCategoryRemoteDataSource(api: CategoryApi, sessionManager: SessionManager): CategoryRemoteDataSource {
    return CategoryRemoteDataSourceImpl(categoryApi = api, sessionManager = sessionManager)
}

fun provideFormationApi(httpClient: HttpClient) = FormationApi(httpClient)

fun provideFormationRemoteDataSource(api: FormationApi, sessionManager: SessionManager): FormationRemoteDataSource {
    return FormationRemoteDataSourceImpl(formationApi = api, sessionManager = sessionManager)
}

fun providePlayApi(httpClient: HttpClient) = PlayApi(httpClient)

fun providePlayRemoteDataSource(api: PlayApi, sessionManager: SessionManager): PlayRemoteDataSource {
    return PlayRemoteDataSourceImpl(playApi = api, sessionManager = sessionManager)
}

fun provideComboApi(httpClient: HttpClient) = ComboApi(httpClient)

fun provideComboRemoteDataSource(api: ComboApi, sessionManager: SessionManager): ComboRemoteDataSource {
    return ComboRemoteDataSourceImpl(api = api, sessionManager = sessionManager)
}

fun providePlayBookApi(httpClient: HttpClient) = PlayBookApi(httpClient)

fun providePlayBookRemoteDataSource(
    api: PlayBookApi,
    sessionManager: SessionManager,
    historyApi: HistoryApi,
): PlayBookRemoteDataSource {
    return PlayBookRemoteDataSourceImpl(playBookApi = api, sessionManager = sessionManager, historyApi = historyApi)
}

fun provideRouteApi(httpClient: HttpClient) = RouteApi(httpClient)

fun provideRouteRemoteDataSource(api: RouteApi, sessionManager: SessionManager): RouteRemoteDataSource {
    return RouteRemoteDataSourceImpl(routeApi = api, sessionManager = sessionManager)
}

fun provideHistoryApi(httpClient: HttpClient) = HistoryApi(httpClient)

/**
 * The same HistoryApi factory also feeds this data source, and each injection gets its own
 * HistoryApi instance.
 */
fun provideHistoryRemoteDataSource(api: HistoryApi, sessionManager: SessionManager): HistoryRemoteDataSource {
    return HistoryRemoteDataSourceImpl(historyApi = api, sessionManager = sessionManager)
}

fun providePublicationApi(httpClient: HttpClient) = PublicationApi(httpClient)

fun providePublicationRemoteDataSource(api: PublicationApi, sessionManager: SessionManager): PublicationRemoteDataSource {
    return PublicationRemoteDataSourceImpl(publicationApi = api, sessionManager = sessionManager)
}

fun provideUserApi(httpClient: HttpClient) = UserApi(httpClient)

fun provideUserRemoteDataSource(api: UserApi, sessionManager: SessionManager): UserRemoteDataSource {
    return UserRemoteDataSourceImpl(api = api, sessionManager = sessionManager)
}

fun provideAuthApi(httpClient: HttpClient) = AuthApi(httpClient)

fun provideAuthRemoteDataSource(api: AuthApi, sessionManager: SessionManager): AuthRemoteDataSource {
    return AuthRemoteDataSourceImpl(api = api, sessionManager = sessionManager)
}

fun provideAnalyticApi(httpClient: HttpClient) = AnalyticApi(httpClient)

fun provideAnalyticRemoteDataSource(api: AnalyticApi, sessionManager: SessionManager): AnalyticRemoteDataSource {
    return AnalyticRemoteDataSourceImpl(api = api, sessionManager = sessionManager)
}

fun provideTeamApi(httpClient: HttpClient) = TeamApi(httpClient)

fun provideTeamRemoteDataSource(api: TeamApi, sessionManager: SessionManager): TeamRemoteDataSource {
    return TeamRemoteDataSourceImpl(api = api, sessionManager = sessionManager)
}

fun provideScheduleApi(httpClient: HttpClient) = ScheduleApi(httpClient)

fun provideScheduleRemoteDataSource(api: ScheduleApi, sessionManager: SessionManager): ScheduleRemoteDataSource {
    return ScheduleRemoteDataSourceImpl(api = api, sessionManager = sessionManager)
}

fun provideAppConfigApi(httpClient: HttpClient) = AppConfigApi(httpClient)

fun provideAppConfigRemoteDataSource(api: AppConfigApi, sessionManager: SessionManager): AppConfigRemoteDataSource {
    return AppConfigRemoteDataSourceImpl(appConfigApi = api, sessionManager = sessionManager)
}

fun provideActivityApi(httpClient: HttpClient) = ActivityApi(httpClient)

/**
 * Like the others, Koin passes a freshly built ActivityApi and the SessionManager each time this
 * source is injected.
 */
fun provideActivityRemoteDataSource(api: ActivityApi, sessionManager: SessionManager): ActivityRemoteDataSource {
    return ActivityRemoteDataSourceImpl(activityApi = api, sessionManager = sessionManager)
}
