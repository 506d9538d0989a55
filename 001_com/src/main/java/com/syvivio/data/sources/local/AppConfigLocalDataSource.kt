/*
 * Exposes tutorials and changelog entries as Flows for callers to collect, while replaceAppConfig
 * writes a whole AppConfig in one suspend call.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.appconfig.AppConfig
import com.syvivio.domain.appconfig.ChangelogEntry
import com.syvivio.domain.appconfig.Tutorial
import kotlinx.coroutines.flow.Flow

interface AppConfigLocalDataSource {
    fun observeTutorials(): Flow<List<Tutorial>>
    fun observeChangelog(): Flow<List<ChangelogEntry>>
    suspend fun replaceAppConfig(appConfig: AppConfig)
}
