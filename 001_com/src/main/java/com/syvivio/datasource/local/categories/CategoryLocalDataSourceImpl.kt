/*
 * Serves categories from the local DAO to the data layer. Rows become domain objects through toBo
 * on the way out and through toEntity on the way in. The list query returns a Flow, so every
 * emission from the DAO is mapped and filtered again.
 */
package com.syvivio.datasource.local.categories

import com.syvivio.data.sources.local.CategoryLocalDataSource
import com.syvivio.domain.Category
import com.syvivio.domain.TeamUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class CategoryLocalDataSourceImpl(private val categoryDao: CategoryDao) :
    CategoryLocalDataSource {
    override suspend fun getCategories(teamId: String, teamUnit: TeamUnit?): Flow<List<Category>> {
        // Filtering happens after toBo, so it compares TeamUnit values; valueOf throws if a stored
        // team unit string names no constant.
        return categoryDao.getCategories(teamId).map { list ->
            // A null team unit keeps every category of the team
            list.map { it.toBo() }.filter { it.teamUnit == teamUnit || teamUnit == null }
        }
    }

    override suspend fun getCategory(categoryId: String): Category? {
        return categoryDao.getCategory(categoryId)?.toBo()
    }

    override suspend fun updateCategory(category: Category) {
        // The DAO update takes an array, so the single category is wrapped in a one-element array.
        return categoryDao.updateCategories(arrayOf(category.toEntity()))
    }

    override suspend fun clearCategoryFromPlays(categoryId: String) {
        categoryDao.clearCategoryFromPlays(categoryId)
    }

    override suspend fun deleteAll() {
        categoryDao.deleteAll()
    }
}
