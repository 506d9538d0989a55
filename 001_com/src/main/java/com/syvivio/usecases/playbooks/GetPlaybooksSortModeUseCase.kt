/*
 * Each call returns the playbooks sort mode currently held by the settings repository.
 */
package com.syvivio.usecases.playbooks

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.domain.SortMode

class GetPlaybooksSortModeUseCase(private val repository: SettingsRepository) {
    fun run(): SortMode = repository.playbooksSortMode
}
