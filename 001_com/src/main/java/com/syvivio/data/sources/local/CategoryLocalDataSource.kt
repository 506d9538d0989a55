/*
 * Local store for a team's categories. The list comes as a Flow and can be narrowed by an optional
 * TeamUnit.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.Category
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow

interface CategoryLocalDataSource {
    suspend fun getCategories(teamId: String, teamUnit: TeamUnit? = null): Flow<List<Category>>
    /**
     * Unlike the other single-item reads here, this returns a non-null Category directly rather
     * than a Flow.
     */
    suspend fun getCategory(categoryId: String): Category

    suspend fun updateCategory(category: Category)

    suspend fun clearCategoryFromPlays(categoryId: String)

    suspend fun deleteAll()
}
