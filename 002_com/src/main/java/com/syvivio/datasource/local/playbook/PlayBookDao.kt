package com.syvivio.datasource.local.playbook

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.syvivio.Database
import com.syvivio.datasource.local.play.PlayEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PlayBookDao(
    db: Database,
    private val dbDispatcher: CoroutineDispatcher
) {
    private val queries = db.playBookTableQueries

    fun getPlayBooks(teamId: String): Flow<List<PlayBookEntity>> {
        return queries.selectAllPlayBooks(teamId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map { rows ->
                rows.map {
                    PlayBookEntity(
                        id = it.id,
                        teamId = it.teamId,
                        teamUnit = it.teamUnit,
                        name = it.name,
                        createdAt = it.createdAt,
                        updatedAt = it.updatedAt,
                        state = it.state,
                        gameplan = it.gameplan,
                        numbering = it.numbering,
                        version = it.version,
                        plays = listOf()
                    )
                }
            }
    }

    fun getPlayBook(playBookId: String): Flow<PlayBookEntity> {
        return queries.selectPlayBook(playBookId)
            .asFlow()
            .mapToList(dbDispatcher)
            .map { rows ->
                rows.first().let {
                    PlayBookEntity(
                        id = it.id,
                        teamId = it.teamId,
                        teamUnit = it.teamUnit,
                        name = it.name,
                        createdAt = it.createdAt,
                        updatedAt = it.updatedAt,
                        state = it.state,
                        gameplan = it.gameplan,
                        numbering = it.numbering,
                        version = it.version,
                        plays = listOf()
                    )
                }
            }
    }

    /**
     * Runs without an enclosing transaction, so a failure partway through leaves earlier playbooks
     * written.
     */
    suspend fun updatePlayBooks(playBooks: Array<PlayBookEntity>, preserveGameplan: Boolean = false) {
        withContext(dbDispatcher) {
            for (playBook in playBooks) {
                // With preserveGameplan, the gameplan column is not passed, so playBook.gameplan
                // is never written on this path.
                if (preserveGameplan) {
                    queries.insertPreservingGameplan(
                        id = playBook.id,
                        teamId = playBook.teamId,
                        teamUnit = playBook.teamUnit,
                        name = playBook.name,
                        createdAt = playBook.createdAt,
                        updatedAt = playBook.updatedAt,
                        state = playBook.state,
                        numbering = playBook.numbering,
                        version = playBook.version
                    )
                } else {
                    queries.insert(
                        id = playBook.id,
                        teamId = playBook.teamId,
                        teamUnit = playBook.teamUnit,
                        name = playBook.name,
                        createdAt = playBook.createdAt,
                        updatedAt = playBook.updatedAt,
                        state = playBook.state,
                        gameplan = playBook.gameplan,
                        numbering = playBook.numbering,
                        version = playBook.version
                    )
                }
                // Plays are cleared before re-adding so the stored set matches playBook.plays
                // exactly; an empty list leaves the playbook with no plays.
                queries.clearPlays(playBook.id)
                addPlaysToPlayBook(playBook.id, *playBook.plays.toTypedArray())
            }
        }
    }

    suspend fun syncPlayBooks(playBooks: Array<PlayBookEntity>) {
        withContext(dbDispatcher) {
            for (playBook in playBooks) {
                // Each playbook gets its own transaction, so the insert and the play replacement
                // commit together, and a failure on one playbook does not roll back the ones
                // already synced.
                queries.transaction {
                    // syncInsert reports the number of rows it changed; only a positive count
                    // means this incoming copy won, so the local plays are replaced only then and
                    // a losing sync leaves the stored playbook and its plays untouched.
                    val winningSync = queries.syncInsert(
                        id = playBook.id,
                        teamId = playBook.teamId,
                        teamUnit = playBook.teamUnit,
                        name = playBook.name,
                        createdAt = playBook.createdAt,
                        updatedAt = playBook.updatedAt,
                        state = playBook.state,
                        gameplan = playBook.gameplan,
                        numbering = playBook.numbering,
                        version = playBook.version
                    ) > 0
                    if (winningSync) {
                        queries.clearPlays(playBook.id)
                        addPlaysToPlayBook(playBook.id, *playBook.plays.toTypedArray())
                    }
                }
            }
        }
    }

    suspend fun replacePlayBookFromConflict(playBook: PlayBookEntity) {
        withContext(dbDispatcher) {
            queries.transaction {
                // updatePlayBooks writes the row and its plays first, then updateGameplan sets the
                // gameplan together with the incoming version; both run inside one transaction.
                updatePlayBooks(arrayOf(playBook))
                queries.updateGameplan(
                    gameplan = playBook.gameplan,
                    version = playBook.version.toLong(),
                    id = playBook.id
                )
            }
        }
    }

    /// Writes a gameplan edit:
    /// - `pendingUpload = true` — written through updatePendingGameplan with [baseVersion];
    ///   `version` is ignored.
    /// - otherwise — written through updateGameplan with [version]; `baseVersion` is ignored.
    suspend fun updateGameplan(
        playBookId: String,
        gameplan: String,
        pendingUpload: Boolean = false,
        version: Int? = null,
        baseVersion: Int? = null,
    ): Long = withContext(dbDispatcher) {
        // Returns the Long that the chosen query returns; version and baseVersion are converted to
        // Long and stay null when not given.
        when {
            pendingUpload -> queries
                .updatePendingGameplan(
                    gameplan = gameplan,
                    base_version = baseVersion?.toLong(),
                    id = playBookId
                )
            else -> queries
                .updateGameplan(gameplan = gameplan, version = version?.toLong(), id = playBookId)
        }
    }

    suspend fun getPendingGameplans(teamId: String): List<PendingGameplanRow> =
        withContext(dbDispatcher) {
            queries.selectPendingGameplans(teamId)
                .executeAsList()
                .map {
                    PendingGameplanRow(
                        id = it.id,
                        gameplan = requireNotNull(it.gameplan),
                        baseVersion = it.gameplan_base_version?.toInt()
                    )
                }
        }

    suspend fun markGameplanConflicted(
        playBookId: String,
        expected: String,
        conflict: String,
    ): Long = withContext(dbDispatcher) {
        // The expected value is handed to the query along with the new conflict value.
        queries.markGameplanConflicted(conflict = conflict, id = playBookId, expected = expected)
    }

    /// Pairs of playbook id and gameplan for the team's rejected gameplans.
    suspend fun getRejectedGameplans(teamId: String): List<Pair<String, String>> =
        withContext(dbDispatcher) {
            // A row with a null gameplan throws instead of being skipped.
            queries.selectRejectedGameplans(teamId).executeAsList().map { it.id to requireNotNull(it.gameplan) }
        }

    suspend fun markGameplanRejected(
        playBookId: String,
        expected: String,
        rejection: Long? = null,
    ): Long = withContext(dbDispatcher) {
        // The arguments are positional, so their order must match the parameter order of
        // markGameplanRejected.
        queries.markGameplanRejected(
            rejection,
            playBookId,
            expected
        )
    }

    suspend fun resolvePendingGameplan(
        playBookId: String,
        expected: String,
        replacement: String,
        rejection: Long? = null,
        version: Int? = null,
    ): Long = withContext(dbDispatcher) {
        // The arguments are positional: replacement, rejection, version, id, expected; reordering
        // them here changes which column gets which value.
        queries.resolvePendingGameplan(
            replacement,
            rejection, version?.toLong(),
            playBookId, expected
        )
    }

    suspend fun resolveConflictedGameplan(
        playBookId: String,
        replacement: String,
        version: Int,
    ): Long = withContext(dbDispatcher) {
        // version is required here, unlike updateGameplan, and is converted to Long.
        queries.resolveConflictedGameplan(gameplan = replacement, version = version.toLong(), id = playBookId)
    }

    suspend fun acknowledgeGameplanRejection(playBookId: String): Long =
        withContext(dbDispatcher) {
            queries.acknowledgeGameplanRejection(playBookId)
        }

    /**
     * vararg lets callers spread a list with *; passing no plays inserts nothing.
     */
    internal suspend fun addPlaysToPlayBook(playBookId: String, vararg plays: PlayEntity) =
        withContext(dbDispatcher) {
            // All plays are inserted in one transaction, so either all of them are written or none
            // are. When called from syncPlayBooks, this runs inside the transaction already open
            // there.
            queries.transaction {
                for (play in plays) {
                    queries.insertPlay(
                        playBookId = playBookId,
                        playId = play.playId,
                        name = play.name,
                        category = play.category,
                        section = play.section,
                        formation = play.formation,
                        isStarter = play.isStarter,
                        personnel = play.personnel,
                        motion = play.motion,
                        protection = play.protection,
                        playCall = play.playCall,
                        playResult = play.playResult,
                        notes = play.notes,
                        tags = play.tags
                    )
                }
            }
        }

    suspend fun deleteAll() = withContext(dbDispatcher) {
        queries.deleteAll()
    }
}
