/*
 * Reads the stored routes sort mode from the settings repository and returns it synchronously.
 */
package com.syvivio.usecases.routes

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.domain.SortMode

class GetRoutesSortModeUseCase(private val repository: SettingsRepository) {
    fun run(): SortMode {
        return repository.routesSortMode
    }
}
