package com.syvivio.usecases.plays

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.domain.Play
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.UseCase
import kotlinx.coroutines.flow.firstOrNull

/**
 * Returns the visible PlayBooks that carry at least one of the given plays,
 * sorted by name. An empty answer means no visible PlayBook references the plays.
 */
class CheckPlayUsageUseCase(
    private val repository: PlayBookRepository,
) : UseCase<CheckPlayUsageUseCase.Params, List<PlayBook>>() {

    data class Params(val teamId: String, val plays: List<Play>)

    override suspend fun run(params: Params): Answer<List<PlayBook>> {
        /**
         * Only the first snapshot the repository flow emits is read; a flow that completes without
         * emitting is treated as an empty list, so the answer is then empty.
         */
        val playBooks = repository.getPlayBooks(params.teamId, null).firstOrNull().orEmpty()
        return Answer.Success(playBooks.carrying(params.plays.map { it.id }.toSet()))
    }
}
