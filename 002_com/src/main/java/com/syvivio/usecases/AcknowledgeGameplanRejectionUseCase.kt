/*
 * Hands its String parameter unchanged to PlayBookRepository.acknowledgeGameplanRejection and
 * returns that Answer as is; nothing is checked or mapped here.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.domain.base.Answer

/** Clears the rejection mark of a playbook's gameplan once the user has seen it. */
class AcknowledgeGameplanRejectionUseCase(private val repository: PlayBookRepository) : UseCase<String, Unit>() {

    override suspend fun run(params: String): Answer<Unit> = repository.acknowledgeGameplanRejection(params)
}
