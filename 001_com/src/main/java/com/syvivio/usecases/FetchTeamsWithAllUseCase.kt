/*
 * Runs the repository's fetchTeamsWithAll and wraps its Unit result in Success, never returning an
 * error Answer.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.TeamRepository
import com.syvivio.domain.base.Answer

class FetchTeamsWithAllUseCase(private val repository: TeamRepository) : UseCaseParamLess<Unit>() {
    override suspend fun run(): Answer.Success<Unit> =
        Answer.Success(repository.fetchTeamsWithAll())
}
