/*
 * Returns the repository's current playground grid flag on every call.
 */
package com.syvivio.usecases.plays

import com.syvivio.data.repositories.SettingsRepository

class IsPlaygroundGridOnUseCase(private val repository: SettingsRepository) {
    fun run() = repository.isPlaygroundGridOn
}
