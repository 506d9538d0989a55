/*
 * Reads the saved sort mode for formations from the settings repository.
 */
package com.syvivio.usecases.formations

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.domain.SortMode

class GetFormationsSortModeUseCase(private val repository: SettingsRepository) {
    fun run(): SortMode = repository.formationsSortMode
}
