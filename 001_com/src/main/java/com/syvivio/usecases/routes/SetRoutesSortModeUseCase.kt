/*
 * Writes the chosen routes sort mode into the settings repository, replacing the stored value.
 */
package com.syvivio.usecases.routes

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.domain.SortMode

class SetRoutesSortModeUseCase(private val repository: SettingsRepository) {
    fun run(mode: SortMode) {
        repository.routesSortMode = mode
    }
}
