/*
 * Looks up a single playbook by id by handing the call to the playbook repository.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow

class GetPlayBookUseCase(
	private val repository: PlayBookRepository
) : FlowAnswerUseCase<String, PlayBook>() {

	/**
	 * The repository's flow is returned unchanged, with no extra mapping or filtering.
	 */
	override suspend fun run(playbookId: String): Flow<Answer<PlayBook>> =
		repository.getPlayBook(playbookId)

}
