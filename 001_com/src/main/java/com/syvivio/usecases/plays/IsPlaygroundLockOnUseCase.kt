/*
 * Returns the repository's current playground lock flag on every call.
 */
package com.syvivio.usecases.plays

import com.syvivio.data.repositories.SettingsRepository

class IsPlaygroundLockOnUseCase(private val repository: SettingsRepository) {
    fun run() = repository.isPlaygroundLockOn
}
