package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository

class GetCurrentTeamUseCase(private val repository: TeamRepository) : UseCaseParamLess() {

    /**
     * Delegates directly to the repository; takes no parameters and adds no logic of its own.
     */
    override suspend fun run() = repository.getCurrentTeam()
}
