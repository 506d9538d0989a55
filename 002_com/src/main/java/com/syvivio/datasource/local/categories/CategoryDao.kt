/*
 * Reads and writes category rows through SQLDelight's generated CategoryTableQueries and turns
 * each row into a CategoryEntity with toEntity. One read returns a Flow that runs the query again
 * whenever the table changes. The other read awaits a single row. Writes run inside
 * withContext(dbDispatcher) and send one statement for each vararg entity, so passing no entities
 * writes nothing.
 */
package com.syvivio.datasource.local.categories

import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.CategoryTableQueries
import com.syvivio.Database
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class CategoryDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher
) {

    private val queries: CategoryTableQueries = db.categoryTableQueries

    /**
     * The Flow emits the team's rows and emits again on each table change. mapToList runs each
     * query on dbDispatcher, and then every row is converted with toEntity.
     */
    suspend fun getCategories(teamId: String): Flow<List<CategoryEntity>> {
        val entitiesFlow = queries.getCategories(teamId)
            .asFlow()
            .mapToList(dbDispatcher)
            .onStart { }

        return entitiesFlow.map { categories -> categories.map { it.toEntity() } }
    }

    /**
     * awaitAsOneOrNull yields null when no row matches categoryId, and the null passes through the
     * safe call unchanged.
     */
    suspend fun getCategory(categoryId: String): CategoryEntity? {
        return queries.getCategory(categoryId)
            .awaitAsOneOrNull()
            ?.let { category ->
                category.toEntity()
            }
    }

    /**
     * Each field is copied across, with the Int fields version and index widened to Long, and a
     * null color stays null rather than becoming 0.
     */
    suspend fun updateCategories(vararg categories: CategoryEntity) {
        withContext(dbDispatcher) {
            categories.forEach { category ->
                queries.insert(
                    id = category.id,
                    team_id = category.teamId,
                    team_unit = category.teamUnit,
                    version = category.version.toLong(),
                    created_at = category.createdAt,
                    updated_at = category.updatedAt,
                    state = category.state,
                    name = category.name,
                    color = category.color?.toLong(),
                    index = category.index.toLong(),
                )
            }
        }
    }

    /**
     * Copies fields exactly as updateCategories does, but writes through the syncInsert statement
     * instead of insert.
     */
    suspend fun syncCategories(vararg categories: CategoryEntity) {
        withContext(dbDispatcher) {
            categories.forEach { category ->
                queries.syncInsert(
                    id = category.id,
                    team_id = category.teamId,
                    team_unit = category.teamUnit,
                    version = category.version.toLong(),
                    created_at = category.createdAt,
                    updated_at = category.updatedAt,
                    state = category.state,
                    name = category.name,
                    color = category.color?.toLong(),
                    index = category.index.toLong(),
                )
            }
        }
    }

    /**
     * Runs the clearCategoryFromPlays statement for categoryId on dbDispatcher and returns its
     * Long result unchanged.
     */
    suspend fun clearCategoryFromPlays(categoryId: String): Long {
        return withContext(dbDispatcher) {
            queries.clearCategoryFromPlays(categoryId)
        }
    }

    /**
     * Takes no teamId, unlike the reads, and returns the statement's Long result.
     */
    suspend fun deleteAll(): Long {
        return withContext(dbDispatcher) {
            queries.deleteAll()
        }
    }
}
