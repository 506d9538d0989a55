package com.syvivio.datasource.local.playbook

import com.syvivio.data.sources.local.PlayBookLocalDataSource
import com.syvivio.data.sources.local.StoredGameplan
import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.GameplanConflict
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PlayBookLocalDataSourceImpl(
    private val playBookDao: PlayBookDao,
) : PlayBookLocalDataSource {
    override suspend fun getPlayBooks(teamId: String, teamUnit: TeamUnit): Flow<List<PlayBook>> {
        // The caller's team unit is applied to every entity mapped from this team's rows.
        return playBookDao.getPlayBooks(teamId).map { entities -> entities.map { it.toPlayBook(teamUnit) } }
    }

    override suspend fun getPlayBook(id: String): Flow<PlayBook?> {
        // A missing row maps to null instead of failing.
        return playBookDao.getPlayBook(id).map { entity -> entity?.toPlayBook() }
    }

    override suspend fun updatePlayBook(playBook: PlayBook) {
        playBookDao.updatePlayBooks(playBook.toEntity())
    }

    override suspend fun syncPlayBook(playBook: PlayBook) {
        playBookDao.syncPlayBooks(playBook.toEntity())
    }

    override suspend fun updatePlayBookPreservingGameplan(playBook: PlayBook) {
        // Same write as updatePlayBook, but asks the DAO to keep the stored gameplan.
        playBookDao.updatePlayBooks(playBook.toEntity(), preserveGameplan = true)
    }

    override suspend fun replacePlayBookFromConflict(playBook: PlayBook) {
        playBookDao.replacePlayBookFromConflict(playBook.toEntity())
    }

    override suspend fun updateGameplan(
        playBookId: String,
        gameplan: Gameplan,
        pendingUpload: Boolean,
        version: Int?,
        baseVersion: Int?,
    ) {
        playBookDao.updateGameplan(
            playBookId,
            encodeGameplan(gameplan),
            pendingUpload,
            version,
            baseVersion,
        )
    }

    override suspend fun getPendingGameplans(teamId: String): List<StoredGameplan> {
        return decodeMarked(playBookDao.getPendingGameplans(teamId), pending = true)
    }

    override suspend fun getRejectedGameplans(teamId: String): List<StoredGameplan> {
        // Rejected rows carry no base version, so each is wrapped with a null one to reuse the
        // pending decoding path.
        val rows = playBookDao.getRejectedGameplans(teamId)
            .map { (id, raw) -> PendingGameplanRow(id, raw, null) }
        // pending = false keeps unreadable rejected rows untouched and only logs them.
        return decodeMarked(rows, pending = false)
    }

    override suspend fun markGameplanConflicted(expected: StoredGameplan, conflict: GameplanConflict) {
        // The stored raw payload, not a re-encoded gameplan, is handed on, so the row is
        // identified by exactly what was read.
        playBookDao.markGameplanConflicted(
            expected.playBookId,
            expected.stored,
            encodeGameplanConflict(conflict),
        )
    }

    override suspend fun markGameplanRejected(expected: StoredGameplan, rejectionCode: Int?) {
        playBookDao.markGameplanRejected(
            expected.playBookId,
            expected.stored,
            rejectionCode?.toLong(),
        )
    }

    override suspend fun resolveConflictedGameplan(
        playBookId: String,
        replacement: Gameplan?,
        version: Int,
    ) {
        playBookDao.resolveConflictedGameplan(
            playBookId,
            replacement?.let { encodeGameplan(it) },
            version,
        )
    }

    override suspend fun acknowledgeGameplanRejection(playBookId: String) {
        playBookDao.acknowledgeGameplanRejection(playBookId)
    }

    override suspend fun resolvePendingGameplan(
        expected: StoredGameplan,
        replacement: Gameplan?,
        rejectionCode: Int?,
        version: Int?,
    ) {
        playBookDao.resolvePendingGameplan(
            expected.playBookId,
            expected.stored,
            replacement?.let { encodeGameplan(it) },
            rejectionCode?.toLong(),
            version,
        )
    }

    /**
     * Decodes sync-marked rows, leaving out those whose stored payload cannot be decoded.
     * Each unreadable row is logged; when [pending] is set it is also marked rejected,
     * otherwise it is left untouched.
     */
    private suspend fun decodeMarked(
        rows: List<PendingGameplanRow>,
        pending: Boolean,
    ): List<StoredGameplan> = buildList {
        // A row that fails to decode is skipped, so the result may be shorter than the rows read.
        // An empty input gives an empty list.
        rows.forEach { (id, raw, baseVersion) ->
            val gameplan = decodeGameplan(raw)
            when {
                gameplan != null -> add(StoredGameplan(id, gameplan, raw, baseVersion))
                else -> {
                    println(
                        "PlayBookLocalDataSource: preserving unreadable marked preset of playbook $id"
                    )
                    if (pending) {
                        // Only unreadable rows from the pending query are marked rejected, so they
                        // drop out of later pending reads. The raw payload is passed to identify
                        // the row as it was read.
                        playBookDao.markGameplanRejected(id, raw)
                    }
                }
            }
        }
    }

    override suspend fun deleteAll() {
        playBookDao.deleteAll()
    }
}
