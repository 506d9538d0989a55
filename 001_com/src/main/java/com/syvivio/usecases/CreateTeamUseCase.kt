/*
 * Runs team creation as a use case, passing each Params field unchanged to
 * TeamRepository.createTeam and returning its Answer as is.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.FootballType
import com.syvivio.domain.Team
import com.syvivio.domain.base.Answer

class CreateTeamUseCase(private val repository: TeamRepository): UseCase<CreateTeamUseCase.Params, Team>() {
    /**
     * The three include flags are forwarded in this order.
     */
    data class Params(val name: String, val footballType: FootballType, val includeRoutes: Boolean, val includeFormations: Boolean, val includePlays: Boolean)
    override suspend fun run (params: Params): Answer<Team> = this.repository.createTeam(params.name, params.footballType, params.includeRoutes, params.includeFormations, params.includePlays)
}
