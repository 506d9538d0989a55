/*
 * Tracks whether the save-to-files hint has been seen, by reading and setting one flag in
 * SettingsRepository.
 */
package com.syvivio.usecases.export

import com.syvivio.data.repositories.SettingsRepository

class SaveToFilesHintUseCase(private val repository: SettingsRepository) {

    fun hasBeenSeen(): Boolean = repository.hasSeenSaveToFilesHint()

    fun markSeen() {
        repository.setHasSeenSaveToFilesHint(true)
    }
}
