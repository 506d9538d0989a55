/*
 * Looks up a single play by id through the play repository.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow

class GetPlayUseCase(
	private val repository: PlayRepository
) : FlowAnswerUseCase<String, Play>() {

	/**
	 * The repository's flow is passed through as is.
	 */
	override suspend fun run(id: String): Flow<Answer<Play>> =
		repository.getPlay(id)

}
