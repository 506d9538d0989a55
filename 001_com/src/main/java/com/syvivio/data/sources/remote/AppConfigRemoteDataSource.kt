/*
 * Declares one suspend call that fetches the app configuration, wrapped in Answer.
 */
package com.syvivio.data.sources.remote

import com.syvivio.domain.appconfig.AppConfig
import com.syvivio.domain.base.Answer

interface AppConfigRemoteDataSource {
    suspend fun getAppConfig(): Answer<AppConfig>
}
