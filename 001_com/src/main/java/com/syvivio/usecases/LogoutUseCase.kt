/*
 * Signs the user out and resets local state. The messaging token is deleted before logout, then
 * the current team is unset, local key-value storage is wiped and entitlements are cleared.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.Entitlements

class LogoutUseCase(
    private val repository: AuthRepository,
    private val settingsRepository: SettingsRepository,
    private val teamRepository: TeamRepository,
    private val entitlements: Entitlements
) : UseCaseParamLess<Unit>() {
    /**
     * None of these calls' results are checked; run reports success once all of them return.
     */
    override suspend fun run(): Answer<Unit> {
        repository.deleteMessagingToken()
        repository.logout()
        teamRepository.setCurrentTeam(null)
        settingsRepository.clearLocalKeyValueStorage()
        entitlements.clear()
        return Answer.Loading.asSuccess(Unit)
    }
}
