/*
 * Streams a team's playbooks, optionally narrowed by team unit, and filters each emitted list by
 * the caller's role according to the flags in Params.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.extensions.filterArchived
import com.syvivio.domain.extensions.filterPermissions
import com.syvivio.usecases.users.GetMyRoleUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetPlayBooksUseCase(
	private val repository: PlayBookRepository,
	private val getMyRoleUseCase: GetMyRoleUseCase,
) : FlowUseCase<GetPlayBooksUseCase.Params, List<PlayBook>>() {

	data class Params(
		val teamId: String,
		val teamUnit: TeamUnit?,
		val onlyVisible: Boolean = true,
		val archived: Boolean = false,
		val includeArchived: Boolean = false,
	)

	/**
	 * Setting all three flags false skips the role lookup and returns every playbook unfiltered.
	 */
	override suspend fun run(params: Params): Flow<List<PlayBook>> =
		if (params.archived || params.includeArchived || params.onlyVisible) {
			// Filtering depends on the caller's role in the team
			val myRole = getMyRoleUseCase.run(params.teamId)
			repository.getPlayBooks(params.teamId, params.teamUnit).map {
				// archived is checked first, so archived = true wins even when includeArchived is
				// also set.
				when {
					params.archived -> it.filterArchived(myRole)
					// Permitted playbooks come first in the list, followed by the archived ones.
					params.includeArchived -> it.filterPermissions(myRole) +
							it.filterArchived(myRole)
					else -> it.filterPermissions(myRole)
				}
			}
		} else {
			repository.getPlayBooks(params.teamId, params.teamUnit)
		}
}
