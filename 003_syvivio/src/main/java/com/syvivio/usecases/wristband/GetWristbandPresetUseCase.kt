package com.syvivio.usecases.wristband

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.domain.WristbandPreset

/**
 * Devolve o preset de pulseira do time.
 */
class GetWristbandPresetUseCase(private val repository: SettingsRepository) {
    /**
     * Returns the repository's result as is, so callers must handle a null preset.
     */
    fun run(teamId: String): WristbandPreset? = repository.getWristbandPreset(teamId)
}
