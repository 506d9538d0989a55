/*
 * Deletes the user's account through the repository, then wipes local key-value settings and
 * entitlements.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.data.repositories.UserRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.Entitlements

class DeleteAccountUseCase(
    private val repository: UserRepository,
    private val settingsRepository: SettingsRepository,
    private val entitlements: Entitlements
) : UseCaseParamLess<Unit>() {

    override suspend fun run(): Answer.Success<Unit> {
        repository.deleteAccount()
        settingsRepository.clearLocalKeyValueStorage()
        entitlements.clear()
        // Results of the three calls are not inspected; Success follows once each returns without
        // throwing.
        return Answer.Success(Unit)
    }
}
