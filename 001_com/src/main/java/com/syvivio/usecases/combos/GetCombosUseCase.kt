/*
 * Builds a flow of a team's combos for one team unit. The caller's role is resolved once, before
 * the flow is built, and when onlyVisible is set each emitted list is narrowed by
 * filterPermissions using that role.
 */
package com.syvivio.usecases.combos

import com.syvivio.data.repositories.ComboRepository
import com.syvivio.domain.Combo
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.extensions.filterPermissions
import com.syvivio.domain.members.TeamMemberRole
import com.syvivio.usecases.FlowUseCase
import com.syvivio.usecases.users.GetMyRoleUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetCombosUseCase(
    private val repository: ComboRepository,
    private val getMyRoleUseCase: GetMyRoleUseCase
) : FlowUseCase<GetCombosUseCase.Params, List<Combo>>() {

    override suspend fun run(params: Params): Flow<List<Combo>> {
        return getMyRoleUseCase.run(params.teamId).let { role ->
            repository.getCombos(params.teamId, params.teamUnit).map { combos ->
                if (params.onlyVisible) combos.filterPermissions(role) else combos
            }
        }
    }

    data class Params(
        val teamId: String,
        val teamUnit: TeamUnit,
        val onlyVisible: Boolean = true
    )
}
