/*
 * Hands a play id straight to the repository and returns its Flow of Answer-wrapped plays
 * unchanged, with no mapping or filtering.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Play
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow

class GetPlayUseCase(
    private val repository: PlayRepository
) : FlowAnswerUseCase<String, Play>() {

    override suspend fun run(id: String): Flow<Answer<Play>> {
        return repository.getPlay(id)
    }

}
