package com.syvivio.data.repositories

import com.syvivio.data.sources.local.AppConfigLocalDataSource
import com.syvivio.data.sources.remote.AppConfigRemoteDataSource
import com.syvivio.domain.appconfig.AppConfig
import com.syvivio.domain.appconfig.ChangelogEntry
import com.syvivio.domain.appconfig.Tutorial
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow

/**
 * Screens read tutorials and changelog from the local DB; remote data reaches them only through
 * refresh.
 */
class AppConfigRepository(
    private val local: AppConfigLocalDataSource,
    private val remote: AppConfigRemoteDataSource
) {
    fun observeTutorials(): Flow<List<Tutorial>> {
        return local.observeTutorials()
    }

    fun observeChangelog(): Flow<List<ChangelogEntry>> {
        return local.observeChangelog()
    }

    /**
     * Fetches the app config from the remote source and, on success,
     * writes it through to the local DB. The remote answer is returned as is.
     */
    suspend fun refresh(): Answer<AppConfig> {
        return when (val answer = remote.getAppConfig()) {
            is Answer.Success -> {
                // Only a successful answer overwrites the local config; on failure the stored
                // tutorials and changelog keep being observed.
                local.replaceAppConfig(answer.data)
                answer
            }

            else -> answer
        }
    }
}
