/*
 * Returns the combos sort mode held by the settings repository synchronously, without a use-case
 * base class.
 */
package com.syvivio.usecases.combos

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.domain.SortMode

class GetCombosSortModeUseCase(
    private val repository: SettingsRepository
) {

    fun run(): SortMode {
        return repository.combosSortMode
    }
}
