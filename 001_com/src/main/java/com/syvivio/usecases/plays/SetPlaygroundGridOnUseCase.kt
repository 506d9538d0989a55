/*
 * Stores the given flag as the playground grid setting in the settings repository.
 */
package com.syvivio.usecases.plays

import com.syvivio.data.repositories.SettingsRepository

class SetPlaygroundGridOnUseCase(private val repository: SettingsRepository) {
    fun run(value: Boolean) {
        repository.isPlaygroundGridOn = value
    }
}
