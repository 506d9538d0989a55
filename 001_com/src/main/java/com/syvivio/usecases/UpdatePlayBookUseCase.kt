/*
 * Runs the repository's playbook update for one team behind the shared use-case flow.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer

class UpdatePlayBookUseCase(
    private val repository: PlayBookRepository
) : UseCase<UpdatePlayBookUseCase.Params, List<PlayBook>>() {

    override suspend fun run(params: Params): Answer<List<PlayBook>> =
        repository.updatePlayBooks(params.teamId, params.playBooks)

    /**
     * Bundles the team id and playbooks into the single argument that run takes.
     */
    data class Params(
        val teamId: String,
        val playBooks: List<PlayBook>
    )
}
