/*
 * Asks the repository to refresh the app config and returns that answer unchanged.
 */
package com.syvivio.usecases.appconfig

import com.syvivio.data.repositories.AppConfigRepository
import com.syvivio.domain.appconfig.AppConfig
import com.syvivio.usecases.UseCaseParamLess

class RefreshAppConfigUseCase(
    private val repository: AppConfigRepository
) : UseCaseParamLess<AppConfig>() {

    override suspend fun run() = repository.refresh()
}
