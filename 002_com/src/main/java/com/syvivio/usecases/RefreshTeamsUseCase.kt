/*
 * Delegates to TeamRepository.refreshTeams and returns its Answer as is; SyncTeamsUseCase calls
 * syncTeams instead.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer

/** Refreshes the team list, without removing stale local teams or prefetching content. */
class RefreshTeamsUseCase(private val repository: TeamRepository) : UseCaseParamLess<Unit>() {

    override suspend fun run(): Answer<Unit> = repository.refreshTeams()
}
