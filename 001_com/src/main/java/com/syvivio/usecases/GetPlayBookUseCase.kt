/*
 * Exposes a single playbook, looked up by id, as a flow of Answer values passed straight through
 * from the repository.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow

class GetPlayBookUseCase(
    private val repository: PlayBookRepository
) : FlowAnswerUseCase<String, PlayBook>() {

    override suspend fun run(playbookId: String): Flow<Answer<PlayBook>> {
        return repository.getPlayBook(playbookId)
    }
}
