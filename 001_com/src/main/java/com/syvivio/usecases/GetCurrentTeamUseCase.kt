/*
 * Fetches the current team directly from the repository, with no parameters and no added logic.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.Team

class GetCurrentTeamUseCase(private val repository: TeamRepository) : UseCaseParamLess<Team>() {

    override suspend fun run() = repository.getCurrentTeam()
}
