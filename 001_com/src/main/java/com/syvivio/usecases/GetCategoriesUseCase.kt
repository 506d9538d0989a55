/*
 * Streams a team's categories from the repository and, when visibility is requested, narrows each
 * emitted list to those the caller's role permits before it reaches the subscriber.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.CategoryRepository
import com.syvivio.domain.Category
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.extensions.filterPermissions
import com.syvivio.usecases.users.GetMyRoleUseCase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetCategoriesUseCase(
    private val repository: CategoryRepository,
    private val getMyRoleUseCase: GetMyRoleUseCase
) : FlowUseCase<GetCategoriesUseCase.Params, List<Category>>() {

    override suspend fun run(params: Params): Flow<List<Category>> {
        return repository.getCategories(params.teamId, params.teamUnit)
            .map { categories ->
                // Restrict to the categories the current user's role may see
                if (params.onlyVisible) {
                    // Called inside map, so the role is fetched again for every list the
                    // repository emits.
                    val role = getMyRoleUseCase.run(params.teamId)
                    categories.filterPermissions(role)
                } else {
                    categories
                }
            }
    }

    /**
     * onlyVisible defaults to true, so filtering applies unless a caller turns it off.
     */
    data class Params(
        val teamId: String,
        val teamUnit: TeamUnit? = null,
        val onlyVisible: Boolean = true
    )
}
