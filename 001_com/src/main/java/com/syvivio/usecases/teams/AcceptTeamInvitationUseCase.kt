/*
 * Accepts a team invitation by passing both ids from Params straight to the team repository.
 */
package com.syvivio.usecases.teams

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

class AcceptTeamInvitationUseCase(private val repository: TeamRepository): UseCase<AcceptTeamInvitationUseCase.Params, Unit>() {

    data class Params(
        val teamId: String,
        val invitationId: Long
    )

    /**
     * Adds no checks of its own, and the repository's Answer is returned as is.
     */
    override suspend fun run(params: Params): Answer<Unit> = repository.acceptInvitation(params.teamId, params.invitationId)
}
