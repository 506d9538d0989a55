/*
 * Does the same job as the playbook variant, but for plays and the play repository. A role check
 * gates the request, then each play gets the same timestamp and target state. The list is saved
 * through one updatePlays call.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Play
import com.syvivio.domain.State
import com.syvivio.domain.base.Answer
import com.syvivio.domain.extensions.now
import com.syvivio.domain.members.TeamMemberRole
import com.syvivio.usecases.users.GetMyRoleUseCase

class ArchivePlayUseCase(
    private val repository: PlayRepository,
    private val getMyRoleUseCase: GetMyRoleUseCase,
) : UseCase<ArchivePlayUseCase.Params, List<Play>>() {

    override suspend fun run(params: Params): Answer<List<Play>> {
        val myRole: TeamMemberRole? = getMyRoleUseCase.run(teamId = params.teamId)

        if (myRole == null || !myRole.hasCoachPermissions()) {
            return Answer.Error(code = 403, message = "Only coaches can archive or unarchive plays")
        }

        // The state comes only from the flag, so unarchiving sets Visible no matter what state a
        // play held before it was archived.
        val targetState = if (params.archive) State.Archived else State.Visible
        val timestamp = now()
        val updatedPlays = params.plays.map { play ->
            play.copy(
                updatedAt = timestamp,
                state = targetState
            )
        }

        return repository.updatePlays(
            teamId = params.teamId,
            plays = updatedPlays
        )
    }

    /**
     * Leaving archive out defaults to archiving. The archived property just reads archive back.
     */
    data class Params(
        val teamId: String,
        val plays: List<Play>,
        val archive: Boolean = true,
    ) {
        val archived: Boolean
            get() = archive
    }
}
