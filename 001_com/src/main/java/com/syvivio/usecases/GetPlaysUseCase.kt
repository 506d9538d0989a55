/*
 * Streams the plays of a team unit from the repository. The caller's role is resolved first,
 * before the flow is returned. When onlyVisible is true, which is the default, each emitted list
 * is passed through filterPermissions with that role.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.PlayRepository
import com.syvivio.domain.Play
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.extensions.filterPermissions
import com.syvivio.domain.members.TeamMemberRole
import com.syvivio.usecases.users.GetMyRoleUseCase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetPlaysUseCase(
    private val repository: PlayRepository,
    private val getMyRoleUseCase: GetMyRoleUseCase
) : FlowUseCase<GetPlaysUseCase.Params, List<Play>>() {

    override suspend fun run(params: Params): Flow<List<Play>> {
        // The role is fetched once per run call and captured, so a role change after the flow
        // starts is not applied to later emissions.
        val myRole: TeamMemberRole = getMyRoleUseCase.run(params.teamId)
        return repository.getPlays(params.teamId, params.teamUnit)
            .map { plays ->
                if (params.onlyVisible) {
                    plays.filterPermissions(myRole)
                } else {
                    plays
                }
            }
    }

    data class Params(
        val teamId: String,
        val teamUnit: TeamUnit,
        val onlyVisible: Boolean = true
    )
}
