/*
 * Cancels a team invitation by forwarding the team id and invitation id to the team repository.
 */
package com.syvivio.usecases.teams

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase

class CancelInvitationUseCase(private val repository: TeamRepository): UseCase<CancelInvitationUseCase.Params, Unit>() {

    data class Params(
        val teamId: String,
        val invitationId: Long
    )

    /**
     * Both ids go through unchecked, and whatever Answer the repository gives is returned
     * unchanged.
     */
    override suspend fun run(params: Params): Answer<Unit> = repository.cancelInvitation(params.teamId, params.invitationId)
}
