/*
 * Wraps the generated publication queries. Reads come back as a Flow that maps rows on the given
 * dispatcher, while inserts and deletes call the queries directly.
 */
package com.syvivio.datasource.local.publications

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import com.syvivio.PublicationEntityQueries
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import migrations.PublicationEntity

class PublicationDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher,
) {
    private val queries: PublicationEntityQueries = db.publicationEntityQueries

    /**
     * Each emission is the full list from getAll, re-run whenever SQLDelight notifies the query of
     * a change.
     */
    fun getPublications(): Flow<List<PublicationEntity>> {
        return queries.getAll()
            .asFlow()
            .mapToList(dbDispatcher)
    }

    /**
     * Inserts one row per element in array order, with one insert call each. An empty array
     * inserts nothing.
     */
    suspend fun insertPublications(publications: Array<PublicationEntity>) {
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

    suspend fun deleteAll(): Long {
        return queries.deleteAll()
    }

}
