/*
 * Saves the combo sort mode by assigning it directly to the settings repository property, without
 * suspending.
 */
package com.syvivio.usecases.combos

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.domain.SortMode

class SetCombosSortModeUseCase(private val repository: SettingsRepository) {

    fun run(mode: SortMode) {
        repository.combosSortMode = mode
    }
}
