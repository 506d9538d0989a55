/*
 * Keeps categories in step between a remote source and a local store: reads come only from local,
 * while create, update and remove go to remote first and write the returned categories into local
 * only on Answer.Success. A remote error is returned unchanged with nothing stored locally.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.CategoryLocalDataSource
import com.syvivio.data.sources.remote.categories.CategoryRemoteDataSource
import com.syvivio.domain.Category
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim

class CategoryRepository(
    private val local: CategoryLocalDataSource,
    private val remote: CategoryRemoteDataSource
) {
    suspend fun getCategories(teamId: String, teamUnit: TeamUnit? = null) = local.getCategories(teamId, teamUnit)

    suspend fun updateCategories(
        categories: List<Category>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null
    ): Answer<List<Category>> {
        val teamId = categories.firstOrNull()?.teamId
        // An empty list gives a null teamId, so it fails with 400 before any remote call.
        if (teamId == null) return Answer.Error(400, "At least one category must be provided")
        // The whole batch is sent under the first category's teamId, so teams "a","a","b" fail
        // with 400.
        if (!categories.all { it.teamId == teamId }) return Answer.Error(400, "All categories must belong to the same team")
        val response = remote.updateCategories(teamId, categories, undelete, overwriteClaim)
        // Stores the categories remote returned, not the ones passed in.
        if (response is Answer.Success) response.data.forEach { local.updateCategory(it) }
        return response
    }
    suspend fun removeCategory(teamId: String, categoryId: String, baseVersion: Int? = null): Answer<Category> {
        val response = remote.removeCategory(teamId, categoryId, baseVersion)
        if (response is Answer.Success) {
            local.clearCategoryFromPlays(categoryId)
            local.updateCategory(response.data)
        }
        return response
    }
    suspend fun createCategory(category: Category): Answer<Category> {
        val response = remote.createCategory(category)
        if (response is Answer.Success) local.updateCategory(response.data)
        return response
    }

    /**
     * Writes the given copies into local without contacting remote.
     */
    suspend fun loadServerVersions(copies: List<Category>) {
        for (cp in copies) {
            local.updateCategory(cp)
        }
    }
}
