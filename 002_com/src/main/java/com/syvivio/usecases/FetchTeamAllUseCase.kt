/*
 * Loads a team with all its content through the repository, removes it locally on a 403 error, and
 * exposes notifications of that team's content syncs.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.FetchTeam
import com.syvivio.domain.base.Answer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

class FetchTeamAllUseCase(
    private val repository: TeamRepository
) : UseCase<FetchTeamAllUseCase.Params, FetchTeam>() {

    data class Params(val teamId: String, val force: Boolean = false)

    override suspend fun run(params: Params): Answer<FetchTeam> {
        val answer = repository.fetchTeamWithAll(params.teamId, params.force)

        // A forbidden response drops the team from local storage
        if (answer is Answer.Error && answer.code == 403)
            repository.hardRemoveTeam(params.teamId)

        /**
         * The repository's answer, including a 403 error, is still returned to the caller after
         * the local removal.
         */
        return answer
    }

    /**
     * Emits Unit each time contentSyncs reports this team id and drops the events for other ids.
     */
    fun successfulSyncs(teamId: String): Flow<Unit> = repository.contentSyncs
        .filter { it == teamId }
        .map { }
}
