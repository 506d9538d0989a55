/*
 * Streams a team unit's playbooks from the repository as a flow. When requested, it narrows each
 * emitted list with filterPermissions against the caller's role in that team.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayBookRepository
import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.extensions.filterPermissions
import com.syvivio.usecases.users.GetMyRoleUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetPlayBooksUseCase(
    private val repository: PlayBookRepository,
    private val getMyRoleUseCase: GetMyRoleUseCase,
) : FlowUseCase<GetPlayBooksUseCase.Params, List<PlayBook>>() {

    override suspend fun run(params: Params): Flow<List<PlayBook>> {
        return repository.getPlayBooks(params.teamId, params.teamUnit).map { playBooks ->
            when (params.onlyVisible) {
                // The role lookup sits inside the map lambda, so it runs again for every list the
                // repository emits rather than once per call.
                true -> playBooks.filterPermissions(getMyRoleUseCase.run(params.teamId))
                false -> playBooks
            }
        }
    }

    /**
     * onlyVisible defaults to true, so callers get the permission-filtered lists unless they pass
     * false.
     */
    data class Params(
        val teamId: String,
        val teamUnit: TeamUnit,
        val onlyVisible: Boolean = true,
    )
}
