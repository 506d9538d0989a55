/*
 * Invites someone to a team by email, forwarding the team id and address to the repository, which
 * answers with a TeamMemberInvitation.
 */
package com.syvivio.usecases.teams

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.members.TeamMemberInvitation
import com.syvivio.usecases.UseCase

class InvitePlayerUseCase(private val repository: TeamRepository): UseCase<InvitePlayerUseCase.Params, TeamMemberInvitation>() {

    data class Params(
        val teamId: String,
        val email: String
    )

    /**
     * The email string is passed on with no format check here.
     */
    override suspend fun run(params: Params): Answer<TeamMemberInvitation> = repository.invitePlayer(params.teamId, params.email)
}
