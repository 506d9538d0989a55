/*
 * Emits a team unit's routes and filters each emitted list when onlyVisible is set. A route is
 * kept if its authorId is found among its own member emails, or if showToAllMembers is true.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.RouteRepository
import com.syvivio.domain.Route
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.extensions.getTeamMemberByEmail
import com.syvivio.domain.members.TeamMember
import com.syvivio.usecases.users.GetMyRoleUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetRoutesUseCase(
    private val repository: RouteRepository,
    private val getMyRoleUseCase: GetMyRoleUseCase
) : FlowUseCase<GetRoutesUseCase.Params, List<Route>>() {

    override suspend fun run(params: Params): Flow<List<Route>> {
        return repository.getRoutes(teamId = params.teamId, teamUnit = params.teamUnit).map { routes ->
            routes.filter {
                // With onlyVisible false, every route passes and nothing else in the lambda runs.
                if (!params.onlyVisible) return@filter true

                val myRole = getMyRoleUseCase.run(teamId = params.teamId)
                // The member emails are wrapped as TeamMember so that getTeamMemberByEmail can
                // search them.
                val members = it.members.map { memberEmail -> TeamMember(email = memberEmail) }

                // For example, authorId "a" with members ["a","b"] keeps the route even when
                // showToAllMembers is false.
                members.getTeamMemberByEmail(email = it.authorId) != null || it.showToAllMembers
            }
        }
    }

    data class Params(val teamId: String, val teamUnit: TeamUnit, val onlyVisible: Boolean = true)
}
