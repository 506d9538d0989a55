/*
 * Forwards the team id and playbooks in Params to PlayBookRepository.createPlayBooks and returns
 * that Answer with its playbook list unchanged; no checks happen here.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer

class CreatePlayBookUseCase(private val repository: PlayBookRepository) :
    UseCase<CreatePlayBookUseCase.Params, List<PlayBook>>() {

    data class Params(val teamId: String, val playBooks: List<PlayBook>)

    override suspend fun run(params: Params): Answer<List<PlayBook>> =
        repository.createPlayBooks(params.teamId, params.playBooks)
}
