package com.syvivio.usecases.wristband

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.domain.WristbandPreset

/**
 * Define o preset de pulseira do time, delegando ao [SettingsRepository].
 */
class SetWristbandPresetUseCase(private val repository: SettingsRepository) {
    /**
     * Passes teamId and preset unchanged, with no checks here; validation and overwrite behaviour
     * come from the repository.
     */
    fun run(teamId: String, preset: WristbandPreset) {
        repository.setWristbandPreset(teamId, preset)
    }
}
