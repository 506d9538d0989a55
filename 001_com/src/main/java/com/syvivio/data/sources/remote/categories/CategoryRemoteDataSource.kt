package com.syvivio.data.sources.remote.categories

import com.syvivio.domain.Category
import com.syvivio.domain.base.Answer

/**
 * Declares suspend calls that batch-update or fetch a team's categories and create or remove a
 * single category, each wrapped in Answer.
 */
interface CategoryRemoteDataSource {
    suspend fun updateCategories(
        teamId: String,
        categories: List<Category>,
    ): Answer<List<Category>>

    /**
     * Takes no team id, unlike every other call here. removeCategory also handles one id and
     * returns a single Category.
     */
    suspend fun createCategory(category: Category): Answer<Category>

    suspend fun removeCategory(
        teamId: String,
        categoryId: String,
    ): Answer<Category>

    suspend fun getCategories(teamId: String): Answer<List<Category>>
}
