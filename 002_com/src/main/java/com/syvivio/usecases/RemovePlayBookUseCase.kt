package com.syvivio.usecases

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer

class RemovePlayBookUseCase(private val repository: PlayBookRepository) :
    UseCase<RemovePlayBookUseCase.Params, List<PlayBook>>() {
    /**
     * With an empty list, no ids and a null version are sent, as for a batch. Ids keep the order
     * of the given list.
     */
    data class Params(val teamId: String, val playBooks: List<PlayBook>)

    /**
     * Passa o `version` do playbook quando há 1 playbook só; com vários, o lote sai sem
     * `version`.
     */
    override suspend fun run(params: Params): Answer<List<PlayBook>> =
        repository.removePlayBooks(
            teamId = params.teamId,
            playBooksId = params.playBooks.map { it.id },
            baseVersion = params.playBooks.singleOrNull()?.version
        )
}
