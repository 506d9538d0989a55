/*
 * Declares the local store for team categories, listed as a flow filtered by team and an optional
 * unit.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.Category
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow

interface CategoryLocalDataSource {
    suspend fun getCategories(teamId: String, teamUnit: TeamUnit? = null): Flow<List<Category>>
    /**
     * Unlike the list, a single category is fetched once as a nullable value rather than observed.
     */
    suspend fun getCategory(categoryId: String): Category?
    suspend fun updateCategory(category: Category)
    /**
     * Sync falls back to a plain update unless an implementation overrides it.
     */
    suspend fun syncCategory(category: Category) = updateCategory(category)
    suspend fun clearCategoryFromPlays(categoryId: String)
    suspend fun deleteAll()
}
