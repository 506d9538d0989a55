/*
 * Lets a team's coach archive or unarchive a batch of playbooks. The caller's role on the team is
 * looked up first, so a denied request returns before any write. Each playbook is then copied with
 * one shared timestamp and the chosen state. The whole list goes to the repository in a single
 * update, and its answer is returned as is.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.domain.PlayBook
import com.syvivio.domain.State
import com.syvivio.domain.base.Answer
import com.syvivio.domain.extensions.now
import com.syvivio.domain.members.TeamMemberRole
import com.syvivio.usecases.users.GetMyRoleUseCase

class ArchivePlayBookUseCase(
    private val repository: PlayBookRepository,
    private val getMyRoleUseCase: GetMyRoleUseCase,
) : UseCase<ArchivePlayBookUseCase.Params, List<PlayBook>>() {

    override suspend fun run(params: Params): Answer<List<PlayBook>> {
        val myRole: TeamMemberRole? = getMyRoleUseCase.run(teamId = params.teamId)

        // A null role, meaning no role on this team, is refused with the same 403 as a non-coach
        // role, and the repository is never called.
        if (myRole == null || !myRole.hasCoachPermissions()) {
            return Answer.Error(
                code = 403,
                message = "Only coaches can archive or unarchive playbooks"
            )
        }

        val targetState = if (params.archive) State.Archived else State.Visible
        // Read once, before the map, so every playbook in the batch gets an identical updatedAt,
        // e.g. three playbooks all carry the same instant.
        val timestamp = now()
        val updatedPlayBooks = params.playBooks.map { playBook ->
            playBook.copy(
                updatedAt = timestamp,
                state = targetState
            )
        }

        return repository.updatePlayBooks(
            teamId = params.teamId,
            playBooks = updatedPlayBooks
        )
    }

    data class Params(
        val teamId: String,
        val playBooks: List<PlayBook>,
        val archive: Boolean = true,
    ) {
        val archived: Boolean
            get() = archive
    }
}
