/*
 * Declares the suspend calls that read and change a team's categories on the remote side, each
 * answered in an Answer wrapper.
 */
package com.syvivio.data.sources.remote.categories

import com.syvivio.domain.Category
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim

interface CategoryRemoteDataSource {
    /**
     * undelete defaults to false and overwriteClaim to null, so a plain call passes only the team
     * and its categories.
     */
    suspend fun updateCategories(
        teamId: String,
        categories: List<Category>,
        undelete: Boolean = false,
        overwriteClaim: OverwriteClaim? = null
    ): Answer<List<Category>>

    suspend fun createCategory(category: Category): Answer<Category>

    /**
     * baseVersion is optional and defaults to null.
     */
    suspend fun removeCategory(
        teamId: String,
        categoryId: String,
        baseVersion: Int? = null
    ): Answer<Category>

    suspend fun getCategories(teamId: String): Answer<List<Category>>
}
