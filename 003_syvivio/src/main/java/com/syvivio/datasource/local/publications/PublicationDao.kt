/*
 * Wraps the generated publication queries. Reads come as a Flow that runs getAll again on table
 * changes and maps rows on dbDispatcher, and writes either insert entities or clear the table.
 */
package com.syvivio.datasource.local.publications

import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.asFlow
import com.syvivio.Database
import com.syvivio.PublicationEntityQueries
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import migrations.PublicationEntity

class PublicationDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher
) {

    private val queries: PublicationEntityQueries = db.publicationEntityQueries

    fun getPublications(): Flow<List<PublicationEntity>> {
        return queries.getAll().asFlow().mapToList(dbDispatcher)
    }

    suspend fun insertPublications(publications: Array<PublicationEntity>) {
        // Rows are inserted one call at a time in array order, and an empty array writes nothing.
        publications.forEach {
            queries.insert(
                it.id,
                it.title,
                it.sub_title,
                it.author,
                it.body,
                it.image_url,
                it.date,
                it.likes
            )
        }
    }

    suspend fun deleteAll(): Long = queries.deleteAll()
}
