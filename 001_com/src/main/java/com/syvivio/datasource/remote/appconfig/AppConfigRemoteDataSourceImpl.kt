/*
 * Adapts AppConfigApi to the AppConfigRemoteDataSource contract by running the fetch and the
 * DTO-to-domain mapping inside wrapApiCall, with the injected dispatcher and session manager, to
 * yield an Answer<AppConfig>. The toBo extensions copy each DTO field one-to-one into its domain
 * type and keep list order.
 */
package com.syvivio.datasource.remote.appconfig

import com.syvivio.data.sources.remote.AppConfigRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.appconfig.AppConfig
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import com.syvivio.domain.appconfig.ChangelogEntry
import com.syvivio.domain.appconfig.Tutorial

class AppConfigRemoteDataSourceImpl(
    private val appConfigApi: AppConfigApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : AppConfigRemoteDataSource {

    /**
     * The mapping sits inside the wrapped block, so both the network call and the conversion run
     * under wrapApiCall.
     */
    override suspend fun getAppConfig(): Answer<AppConfig> = wrapApiCall(dispatcher, sessionManager) {
        appConfigApi.getAppConfig().toBo()
    }
}

fun AppConfigDto.toBo(): AppConfig = AppConfig(
    tutorials = tutorials.map { it.toBo() },
    changelog = changelog.map { it.toBo() },
)

fun TutorialDto.toBo() = Tutorial(
    title = title,
    summary = summary,
    steps = steps,
)

fun ChangelogEntryDto.toBo() = ChangelogEntry(
    version = version,
    date = date,
    highlights = highlights,
)
