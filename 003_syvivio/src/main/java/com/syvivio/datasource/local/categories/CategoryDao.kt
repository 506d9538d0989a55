/*
 * Wraps the generated category queries so callers can watch a team's categories as a live list,
 * read one category, and write categories in bulk. Writes and the list mapping run on the injected
 * database dispatcher. getCategories emits a freshly mapped list each time the query is notified
 * of a change, logging once when collection starts.
 */
package com.syvivio.datasource.local.categories

import app.cash.sqldelight.async.coroutines.awaitAsOneOrNull
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.toFlow
import com.syvivio.CategoryTableQueries
import com.syvivio.Database
import com.syvivio.diagnostics.ReadTrace
import com.syvivio.diagnostics.describeSize
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext

class CategoryDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher,
) {
    private val queries: CategoryTableQueries = db.categoryTableQueries

    /**
     * Each emission re-runs the query on dbDispatcher, then converts the rows to entities inside
     * the trace wrapper.
     */
    suspend fun getCategories(teamId: String): Flow<List<CategoryEntity>> =
        queries.getCategories(teamId)
            .toFlow()
            .mapToList(dbDispatcher)
            .onStart { ReadTrace.log("dao.categories.start", "team=$teamId") }
            .map { tables ->
                // Mapping is timed only when read tracing is enabled
                ReadTrace.measure("dao.categories", { "team=$teamId ${describeSize(it)}" }) {
                    tables.map { categoryTable -> categoryTable.toEntity() }
                }
            }

    suspend fun getCategory(categoryId: String): CategoryEntity? {
        // Yields null when no row matches the id.
        return queries.getCategory(categoryId).awaitAsOneOrNull()?.toEntity()
    }

    suspend fun updateCategories(categories: Array<CategoryEntity>) =
        withContext(dbDispatcher) {
            // All inserts share one transaction, so a failure part way rolls back the earlier rows
            // too.
            queries.transaction {
                categories.forEach { category ->
                    queries.insertCategory(
                        categoryId = category.categoryId,
                        teamId = category.teamId,
                        categoryName = category.categoryName,
                    )
                }
            }
        }

    suspend fun clearCategoryFromPlays(categoryId: String): Long =
        withContext(dbDispatcher) {
            queries.clearCategoryFromPlays(categoryId)
        }

    suspend fun deleteAll(): Long =
        withContext(dbDispatcher) {
            queries.deleteAll()
        }
}
