package com.syvivio.usecases.plays

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.extensions.now
import com.syvivio.usecases.UseCase
import kotlinx.coroutines.flow.firstOrNull

/**
 * Removes the given plays from every visible [PlayBook] of the team that carries them and writes
 * the changed books back through the repository, without touching any of the books' other plays.
 * Does nothing when no visible book carries a play being removed.
 */
class DetachPlaysFromPlayBooksUseCase(
    private val repository: PlayBookRepository,
) : UseCase<DetachPlaysFromPlayBooksUseCase.Params, List<PlayBook>>() {

    data class Params(val teamId: String, val playIds: Set<String>)

    override suspend fun run(params: Params): Answer<List<PlayBook>> {
        val playBooks = repository.getPlayBooks(params.teamId, null).firstOrNull().orEmpty()
        val affected = playBooks.carrying(params.playIds)
        /**
         * Returning early skips the repository write entirely when no visible book carries any of
         * the plays, so nothing is updated.
         */
        if (affected.isEmpty()) return Answer.Loading.asSuccess(emptyList<PlayBook>())

        /**
         * One timestamp is taken for the whole batch, so every rewritten book gets the same "at"
         * value; only the affected visible books are written back.
         */
        val now = now()
        val updated = affected.map { it.without(params.playIds, at = now) }
        return repository.updatePlayBooks(params.teamId, updated)
    }
}
