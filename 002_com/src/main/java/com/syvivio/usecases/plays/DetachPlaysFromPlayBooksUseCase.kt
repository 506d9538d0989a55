package com.syvivio.usecases.plays

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.domain.PlayBook
import com.syvivio.domain.base.Answer
import com.syvivio.domain.extensions.now
import com.syvivio.usecases.UseCase
import kotlinx.coroutines.flow.firstOrNull

/**
 * Removes the given play ids from every visible playbook that still
 * carries any of those plays, and persists the result.
 *
 * Returns the repository's answer for the update, or an empty list when
 * nothing referenced the plays — in which case no write happens at all.
 */
class DetachPlaysFromPlayBooksUseCase(
	private val repository: PlayBookRepository,
) : UseCase<DetachPlaysFromPlayBooksUseCase.Params, List<PlayBook>>() {

	data class Params(
		val teamId: String,
		val playIds: Set<String>,
	)

	override suspend fun run(params: Params): Answer<List<PlayBook>> {
		/**
		 * With no emission from the flow, firstOrNull gives null and orEmpty treats it as no
		 * playbooks.
		 */
		val playBooks = repository.getPlayBooks(params.teamId, null).firstOrNull().orEmpty()
		val usage = playBooks.carrying(params.playIds)
		/**
		 * Returning early means an empty playIds, or no visible playbook using them, never reaches
		 * updatePlayBooks.
		 */
		if (usage.isEmpty()) return Answer.Success(emptyList())

		val now = now()
		/**
		 * All edited copies share one timestamp, so a single detach stamps every touched playbook
		 * alike.
		 */
		val edited = usage.map { it.without(params.playIds, now) }
		return repository.updatePlayBooks(params.teamId, edited)
	}
}
