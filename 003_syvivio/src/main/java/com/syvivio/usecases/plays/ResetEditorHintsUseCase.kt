package com.syvivio.usecases.plays

import com.syvivio.data.repositories.SettingsRepository

/** Resets the play editor hints. */
class ResetEditorHintsUseCase(
    private val repository: SettingsRepository,
) {
    /**
     * Delegates directly to the settings repository; it returns nothing and has no parameters.
     */
    fun run() {
        repository.resetEditorHints()
    }
}
