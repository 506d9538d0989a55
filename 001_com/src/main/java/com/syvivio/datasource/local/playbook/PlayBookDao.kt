/*
 * Reads and writes playbooks and their play links through playBookTableQueries, with every query
 * run on dbDispatcher. Reads return flows that emit again as the query results change, while
 * updatePlayBooks writes each playbook row and then replaces its play links in list order.
 */
package com.syvivio.datasource.local.playbook

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import com.syvivio.datasource.local.play.PlayEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

internal class PlayBookDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher,
) {
    private val queries = db.playBookTableQueries

    fun getPlayBooks(teamId: String) =
        queries
            .selectAllPlayBooks(teamId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map(::selectToEntity)

    fun getPlayBook(playBookId: String) =
        queries
            .selectPlayBook(playBookId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map {
                // An empty result gives null, so an unknown playBookId emits null instead of
                // failing.
                it.toEntity().firstOrNull()
            }

    suspend fun updatePlayBooks(playBooks: Array<PlayBookEntity>) =
        withContext(dbDispatcher) {
            playBooks.forEach { playBook ->
                val playBookId = playBook.id
                queries.insert(
                    id = playBookId,
                    teamId = playBook.teamId,
                    teamUnit = playBook.teamUnit,
                    name = playBook.name,
                    createdAt = playBook.createdAt,
                    updatedAt = playBook.updatedAt,
                    state = playBook.state,
                )
                // Runs before the plays are added so that links from an earlier save are not kept
                // alongside the new list.
                queries.clearPlays(playBookId)
                addPlaysToPlayBook(playBookId, *playBook.plays.toTypedArray())
            }
        }

    private suspend fun addPlaysToPlayBook(
        playBookId: String,
        vararg plays: PlayEntity,
    ) = withContext(dbDispatcher) {
        // The list index is stored as each play's position, so plays [a, b] get 0 and 1.
        plays.forEachIndexed { index, play ->
            queries.insertPlay(playBookId, play.id, index.toLong())
        }
    }

    suspend fun deleteAll() =
        withContext(dbDispatcher) {
            queries.deleteAll()
        }
}
