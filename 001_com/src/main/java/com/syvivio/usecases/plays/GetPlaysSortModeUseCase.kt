/*
 * Each call returns the plays sort mode currently held by the settings repository.
 */
package com.syvivio.usecases.plays

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.domain.SortMode

class GetPlaysSortModeUseCase(private val repository: SettingsRepository) {
    fun run(): SortMode = repository.playsSortMode
}
