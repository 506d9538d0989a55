/*
 * Builds a flow of a team unit's plays, optionally filtered by the caller's role. The three flags
 * in Params pick one mode: archived only, permitted plus archived, or permitted only. If all three
 * flags are false, the repository flow is returned as is and no role lookup happens. Otherwise the
 * role is fetched once, and every emitted list is filtered with that same role.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Play
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.extensions.filterArchived
import com.syvivio.domain.extensions.filterPermissions
import com.syvivio.usecases.users.GetMyRoleUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetPlaysUseCase(
    private val repository: PlayRepository,
    private val getMyRoleUseCase: GetMyRoleUseCase
) : FlowUseCase<GetPlaysUseCase.Params, List<Play>>() {

    override suspend fun run(params: Params): Flow<List<Play>> {
        // Because onlyVisible defaults to true, a default Params never takes this shortcut.
        if (!params.archived && !params.includeArchived && !params.onlyVisible) return repository.getPlays(teamId = params.teamId, teamUnit = params.teamUnit)

        val myRole = getMyRoleUseCase.run(teamId = params.teamId)

        return repository.getPlays(teamId = params.teamId, teamUnit = params.teamUnit).map {
            // Order decides the mode: archived=true wins even when includeArchived is also true.
            when {
                params.archived -> it.filterArchived(role = myRole)
                // The permitted plays come first and the archived ones follow.
                params.includeArchived -> (it.filterPermissions(role = myRole) + it.filterArchived(role = myRole))
                else -> it.filterPermissions(role = myRole)
            }
        }
    }

    data class Params(
        val teamId: String,
        val teamUnit: TeamUnit?,
        val onlyVisible: Boolean = true,
        val archived: Boolean = false,
        val includeArchived: Boolean = false
    )
}
