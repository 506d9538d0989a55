/*
 * Passes the chosen team, which may be null, to the repository as the current team.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer

class SetCurrentTeamUseCase(private val repository: TeamRepository) : UseCase<Team?, Unit>() {

    override suspend fun run(team: Team?): Answer.Success<Unit> {
        repository.setCurrentTeam(team)
        // Success is reported whenever setCurrentTeam returns, because no failure Answer is built
        // here.
        return Answer.Success(Unit)
    }
}
