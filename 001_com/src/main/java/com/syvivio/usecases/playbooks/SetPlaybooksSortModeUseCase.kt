/*
 * Stores the given playbooks sort mode in the settings repository for later reads.
 */
package com.syvivio.usecases.playbooks

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.domain.SortMode

class SetPlaybooksSortModeUseCase(private val repository: SettingsRepository) {
    fun run(mode: SortMode) {
        repository.playbooksSortMode = mode
    }
}
