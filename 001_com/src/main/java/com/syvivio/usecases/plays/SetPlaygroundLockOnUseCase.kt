/*
 * Stores the given flag as the playground lock setting in the settings repository.
 */
package com.syvivio.usecases.plays

import com.syvivio.data.repositories.SettingsRepository

class SetPlaygroundLockOnUseCase(private val repository: SettingsRepository) {
    fun run(value: Boolean) {
        repository.isPlaygroundLockOn = value
    }
}
