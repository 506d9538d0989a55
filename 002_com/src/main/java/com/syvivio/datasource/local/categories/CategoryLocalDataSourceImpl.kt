/*
 * Adapts the category DAO to the CategoryLocalDataSource contract. Reads turn CategoryEntity rows
 * into domain Category objects with toBo. Writes turn categories into rows with toEntity, then
 * pass them straight to the DAO.
 */
package com.syvivio.datasource.local.categories

import com.syvivio.data.sources.local.CategoryLocalDataSource
import com.syvivio.domain.Category
import com.syvivio.domain.TeamUnit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class CategoryLocalDataSourceImpl(private val categoryDao: CategoryDao) :
    CategoryLocalDataSource {

    /**
     * The DAO returns all of a team's categories, and filtering happens in memory. Each emission
     * of the DAO flow is filtered and mapped again.
     */
    override suspend fun getCategories(
        teamId: String,
        teamUnit: TeamUnit?,
    ): Flow<List<Category>> = categoryDao.getCategories(teamId).map { categories ->
        // Keep only the categories of the requested team unit; a null unit keeps them all
        categories.filter { teamUnit == null || it.teamUnit == teamUnit.name }.map { it.toBo() }
    }

    /**
     * When the DAO finds no row, the result is null rather than an error.
     */
    override suspend fun getCategory(categoryId: String): Category? = categoryDao.getCategory(categoryId)?.toBo()

    override suspend fun updateCategory(category: Category) {
        categoryDao.updateCategories(category.toEntity())
    }

    override suspend fun syncCategory(category: Category) {
        categoryDao.syncCategories(category.toEntity())
    }

    override suspend fun clearCategoryFromPlays(categoryId: String) {
        categoryDao.clearCategoryFromPlays(categoryId)
    }

    override suspend fun deleteAll() {
        categoryDao.deleteAll()
    }
}
