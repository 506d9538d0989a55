/*
 * Stores the given plays sort mode in the settings repository for later reads.
 */
package com.syvivio.usecases.plays

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.domain.SortMode

class SetPlaysSortModeUseCase(private val repository: SettingsRepository) {
    fun run(mode: SortMode) {
        repository.playsSortMode = mode
    }
}
