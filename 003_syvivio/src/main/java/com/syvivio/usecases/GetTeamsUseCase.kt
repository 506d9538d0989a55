/*
 * Emits the teams found for the current user's mail, and drops teams whose visible flag is false
 * when onlyVisible is true.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.data.repositories.UserRepository
import com.syvivio.domain.Team
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetTeamsUseCase(
	private val repository: TeamRepository,
	private val userRepository: UserRepository
) : FlowUseCase<GetTeamsUseCase.Params, List<Team>>() {
	override suspend fun run(params: Params): Flow<List<Team>> {
		// A null mail is replaced instead of ending the call, so the repository is always queried.
		val myMail = userRepository.getUserMail() ?: ""
		
		return repository.getTeams(mail = myMail).map { teams ->
			teams.filter { team ->
				if (!params.onlyVisible) return@filter true
				
				team.visible
			}
		}
	}
	
	/**
	 * onlyVisible has no default, so callers must choose the mode explicitly.
	 */
	data class Params(
		val onlyVisible: Boolean
	)
}
