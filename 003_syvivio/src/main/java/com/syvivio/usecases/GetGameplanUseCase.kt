/*
 * Looks up a playbook's gameplan by id by handing the call to the playbook repository.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.gameplan.Gameplan
import kotlinx.coroutines.flow.Flow

class GetGameplanUseCase(
	private val repository: PlayBookRepository
) : FlowAnswerUseCase<String, Gameplan>() {

	/**
	 * The repository's flow is returned unchanged, with no extra mapping or filtering.
	 */
	override suspend fun run(playbookId: String): Flow<Answer<Gameplan>> =
		repository.getGameplan(playbookId)

}
