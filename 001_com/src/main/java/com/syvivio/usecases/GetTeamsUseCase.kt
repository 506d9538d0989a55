/*
 * Streams the team list for the user's stored mail from the team repository. When
 * Params.onlyVisible is set, each emitted list is narrowed with filterVisible; otherwise it passes
 * through unchanged.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.data.repositories.UserRepository
import com.syvivio.domain.Team
import com.syvivio.domain.extensions.filterVisible
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetTeamsUseCase(
    private val repository: TeamRepository,
    private val userRepository: UserRepository
) : FlowUseCase<GetTeamsUseCase.Params, List<Team>>() {

    override suspend fun run(params: Params): Flow<List<Team>> {
        repository.getTeams()
        // A null mail is replaced by an empty string before the query.
        return repository.getTeams(userRepository.getUserMail()?:"").map {
            if(params.onlyVisible) {
                it.filterVisible()
            } else
                it
        }
    }

    data class Params(val onlyVisible:Boolean)
}
