/*
 * Wraps the generated category queries so that callers can read and write categories through
 * suspend functions. The queries object is taken once from the database and shared by every
 * method. The list read becomes a flow that emits again when the table changes. Each write runs on
 * the injected dispatcher, and rows are turned into entities by toEntity.
 */
package com.syvivio.datasource.local.categories

import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.CategoryTableQueries
import com.syvivio.Database
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class CategoryDao(db: Database, private val dbDispatcher: CoroutineDispatcher) {

    private val queries: CategoryTableQueries = db.categoryTableQueries

    /**
     * mapToList runs the query on dbDispatcher. A team with no categories emits an empty list
     * rather than nothing.
     */
    suspend fun getCategories(teamId: String): Flow<List<CategoryEntity>> {
        return queries
            .getCategories(teamId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map { categoryTableList ->
                categoryTableList.map { it.toEntity() }
            }
    }

    /**
     * Returns null when no row has this id.
     */
    suspend fun getCategory(categoryId: String): CategoryEntity? {
        return queries
            .getCategory(categoryId)
            .awaitAsOneOrNull()
            ?.toEntity()
    }

    /**
     * Issues one insert per entity in array order, with no transaction around them here. A null
     * color stays null, and index is widened to Long.
     */
    suspend fun updateCategories(categories: Array<CategoryEntity>) {
        withContext(dbDispatcher) {
            categories.forEach {
                queries.insert(
                    it.id,
                    it.teamId,
                    it.teamUnit,
                    it.name,
                    it.color?.toLong(),
                    it.index.toLong(),
                    it.createdAt,
                    it.updatedAt,
                    it.state
                )
            }
        }
    }

    suspend fun clearCategoryFromPlays(categoryId: String): Long {
        return withContext(dbDispatcher) {
            queries.clearCategoryFromPlays(categoryId)
        }
    }

    suspend fun deleteAll(): Long {
        return withContext(dbDispatcher) {
            queries.deleteAll()
        }
    }
}
