/*
 * Ends the session and wipes session-bound state: the messaging token, the auth session, the
 * current team, local key-value storage, entitlements and session caches.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.AuthRepository
import com.syvivio.data.repositories.SettingsRepository
import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.Entitlements
import com.syvivio.domain.base.SessionCaches

class LogoutUseCase(
    private val repository: AuthRepository,
    private val settingsRepository: SettingsRepository,
    private val teamRepository: TeamRepository,
    private val entitlements: Entitlements,
    private val sessionCaches: SessionCaches,
) : UseCaseParamLess<Unit>() {

    /**
     * The steps run in sequence, with the token deleted before logout. No call's result is
     * checked, so Success is returned whenever every call completes.
     */
    override suspend fun run(): Answer.Success<Unit> {
        repository.deleteMessagingToken()
        repository.logout()
        teamRepository.setCurrentTeam(null)
        settingsRepository.clearLocalKeyValueStorage()
        entitlements.clear()
        sessionCaches.clear()
        return Answer.Success(Unit)
    }
}
