/*
 * Category calls to the remote API pass through this data source. Each method maps domain objects
 * to DTOs, calls categoryApi, and maps the response back to domain objects. It runs all of that
 * inside wrapApiCall with the injected dispatcher and session manager, so every result comes back
 * as an Answer.
 */
package com.syvivio.datasource.remote.categories

import com.syvivio.data.sources.remote.categories.CategoryRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.Category
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.SessionManager

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher defaults to Dispatchers.Default and can be swapped through the constructor.
 */
class CategoryRemoteDataSourceImpl(
  private val categoryApi: CategoryApi,
  private val sessionManager: SessionManager,
  private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : CategoryRemoteDataSource {
  /**
   * The whole list goes out in one putCategories call, and the list the server returns is mapped
   * back, not the input.
   */
  override suspend fun updateCategories(
    teamId: String,
    categories: List<Category>
  ): Answer<List<Category>> = wrapApiCall(dispatcher, sessionManager) {
    categoryApi.putCategories(teamId, categories.map { it.toDto() }).map { it.toBo() }
  }

  override suspend fun createCategory(category: Category): Answer<Category> =
    wrapApiCall(dispatcher, sessionManager) { categoryApi.postCategory(category.toDto()).toBo() }

  /**
   * Returns the removed category as the server reports it.
   */
  override suspend fun removeCategory(teamId: String, categoryId: String): Answer<Category> =
    wrapApiCall(dispatcher, sessionManager) { categoryApi.deleteCategory(teamId, categoryId).toBo() }

  override suspend fun getCategories(teamId: String): Answer<List<Category>> =
    wrapApiCall(dispatcher, sessionManager) {
      categoryApi.getCategories(teamId).map { it.toBo() }
    }
}
