/*
 * Removes playbooks from a team by id and returns the repository's Answer unchanged.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer

class RemovePlayBookUseCase(private val repository: PlayBookRepository) : UseCase<RemovePlayBookUseCase.Params, List<PlayBook>>() {

    override suspend fun run(params: Params): Answer<List<PlayBook>> {
        // Only ids reach the repository, in list order, and an empty list passes an empty id list.
        val ids = params.playBooks.map { it.id }
        return repository.removePlayBooks(params.teamId, ids)
    }

    data class Params(val teamId: String, val playBooks: List<PlayBook>)
}
