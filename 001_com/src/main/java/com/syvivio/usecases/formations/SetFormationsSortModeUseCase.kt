/*
 * Saves the formations sort mode to settings, where GetFormationsSortModeUseCase reads it back.
 */
package com.syvivio.usecases.formations

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.domain.SortMode

class SetFormationsSortModeUseCase(private val repository: SettingsRepository) {
    fun run(mode: SortMode) {
        repository.formationsSortMode = mode
    }
}
