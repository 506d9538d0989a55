/*
 * Delegates to TeamRepository.syncTeams and returns its Answer unchanged; RefreshTeamsUseCase is
 * the variant calling refreshTeams.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer

/** Syncs the team list, drops teams gone from the server and prefetches the other teams' content. */
class SyncTeamsUseCase(private val repository: TeamRepository) : UseCaseParamLess<Unit>() {

    override suspend fun run(): Answer<Unit> = repository.syncTeams()
}
