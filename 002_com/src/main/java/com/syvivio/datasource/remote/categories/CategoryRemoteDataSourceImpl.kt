/*
 * Adapts the category API to the CategoryRemoteDataSource contract. Each method converts domain
 * Category objects to DTOs, calls one CategoryApi endpoint and converts the reply back. It runs
 * that work inside wrapApiCall, which produces the Answer. All four methods pass the same
 * dispatcher and session manager to wrapApiCall.
 */
package com.syvivio.datasource.remote.categories

import com.syvivio.data.sources.remote.categories.CategoryRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.Category
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.SessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher defaults to Dispatchers.Default when none is injected, and every method hands it
 * to wrapApiCall.
 */
internal class CategoryRemoteDataSourceImpl(
    private val categoryApi: CategoryApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : CategoryRemoteDataSource {
    /**
     * Sends the whole list in one PUT; the overwrite claim and undelete are forwarded
     * unchanged.
     */
    override suspend fun updateCategories(
        teamId: String,
        categories: List<Category>,
        undelete: Boolean,
        overwriteClaim: OverwriteClaim?
    ): Answer<List<Category>> = wrapApiCall(dispatcher, sessionManager) {
        // Both the outgoing list and the returned list are converted element by element with map,
        // so the result keeps the order the server returned.
        categoryApi
            .putCategories(
                teamId = teamId,
                categories = categories.map { it.toDto() },
                undelete = undelete,
                overwriteClaim = overwriteClaim,
            )
            .map { it.toBo() }
    }
    override suspend fun createCategory(category: Category): Answer<Category> = wrapApiCall(dispatcher, sessionManager) {
        categoryApi
            .postCategory(category.toDto())
            .toBo()
    }

    /**
     * A null baseVersion is passed to the API unchanged. The endpoint returns the removed
     * category, which is converted like any other reply.
     */
    override suspend fun removeCategory(
        teamId: String,
        categoryId: String,
        baseVersion: Int?,
    ): Answer<Category> = wrapApiCall(dispatcher, sessionManager) {
        categoryApi
            .deleteCategory(teamId, categoryId, baseVersion)
            .toBo()
    }

    override suspend fun getCategories(teamId: String): Answer<List<Category>> = wrapApiCall(dispatcher, sessionManager) {
        categoryApi
            .getCategories(teamId)
            .map { it.toBo() }
    }

}
