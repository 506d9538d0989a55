/*
 * Coordinates playbook and gameplan data between a local store and a remote source. Reads come
 * from local flows, and each team's list stream is shared between callers until clearSession drops
 * the cached streams. Writes go to the server first, and only the copies the server returns are
 * mirrored locally. A failed gameplan save stays in the local store as a pending upload with its
 * base version, and retryPendingGameplans resends it later. On retry, a conflict is recorded on
 * the entry, while a permanent refusal swaps the edit for the server copy. Gameplan saves, retries
 * and conflict discards all run under one mutex, so they never interleave.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.LocalTransaction
import com.syvivio.data.sources.local.PlayBookLocalDataSource
import com.syvivio.data.sources.local.StoredGameplan
import com.syvivio.data.sources.remote.PlayBookRemoteDataSource
import com.syvivio.data.sources.remote.SavedGameplan
import com.syvivio.data.sources.remote.SavedPlayBooks
import com.syvivio.diagnostics.ReadTrace
import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.AppCoroutineScope
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.SessionCache
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.GameplanConflict
import com.syvivio.domain.gameplan.isPermanentGameplanRefusal
import com.syvivio.domain.numbering.normalize
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * localTransaction groups the multi-row writes (plays plus playbooks) made after merged saves and
 * conflict copies. clearSession is the SessionCache hook that resets per-session state.
 */
class PlayBookRepository(
    internal val local: PlayBookLocalDataSource,
    private val remote: PlayBookRemoteDataSource,
    private val appScope: AppCoroutineScope,
    internal val playRepository: PlayRepository,
    private val localTransaction: LocalTransaction,
): SessionCache {

    /** One shared local stream per team, reused by every caller. */
    private val sharedPlayBooks = mutableMapOf<String, Flow<List<PlayBook>>>()
    /**
     * Guards sharedPlayBooks so that two concurrent first callers for the same team cannot each
     * start their own shared stream.
     */
    private val sharedMutex = Mutex()

    override suspend fun clearSession() {
        // Only the map entries are forgotten. Collectors already holding a stream keep it, and the
        // next getPlayBooks call for a team builds a new stream.
        sharedMutex.withLock { sharedPlayBooks.clear() }
    }

    suspend fun getPlayBooks(teamId: String, teamUnit: TeamUnit?): Flow<List<PlayBook>> {
        // The check and the insert happen under one lock, so each team maps to a single shared
        // flow.
        val all = sharedMutex.withLock {
            val existing = sharedPlayBooks[teamId]
            if (existing != null) {
                ReadTrace.log("repo.playbooks.share") { "team=$teamId reused" }
                return@withLock existing
            }
            // The local query is made for every unit (null), so one stream serves all callers and
            // unit filtering happens per caller below. WhileSubscribed(0, 0) stops the upstream as
            // soon as the last subscriber leaves and drops the replayed list at once, so the next
            // subscriber re-queries instead of seeing a stale list. replay = 1 hands the latest
            // list to each new subscriber.
            local.getPlayBooks(teamId, null)
                .shareIn(appScope, SharingStarted.WhileSubscribed(0, 0), replay = 1)
                .also { sharedPlayBooks[teamId] = it }
                .also { ReadTrace.log("repo.playbooks.share") { "team=$teamId started" } }
        }
        // Narrows the shared team stream to the requested unit.
        return if (teamUnit == null) all else all.map { books -> books.filter { it.teamUnit == teamUnit } }
    }

    suspend fun getPlayBook(playBookId: String): Flow<Answer<PlayBook>> {
        return local.getPlayBook(playBookId).map { playBook ->
            when (playBook) {
                // Every emission is mapped, so a null value at any point on the stream is reported
                // as a 404 error.
                null -> Answer.Error(code = 404, message = "Playbook not found")

                else -> Answer.Success(playBook)
            }
        }
    }

    /** Gameplan-only view of the stored playbook. */
    suspend fun getGameplan(playBookId: String): Flow<Answer<Gameplan>> {
        return local.getPlayBook(playBookId).map { playBook ->
            when (playBook) {
                // Only a missing playbook gives 404. A playbook without a gameplan yields an empty
                // Gameplan() as a success.
                null -> Answer.Error(code = 404, message = "Playbook not found")

                else -> Answer.Success(playBook.gameplan ?: Gameplan())
            }
        }
    }

    suspend fun saveGameplan(
        teamId: String,
        playBookId: String,
        gameplan: Gameplan,
        baseVersion: Int? = null,
        overwriteClaim: OverwriteClaim? = null,
    ): Answer<Gameplan> {
        // Reduces the versioned result to its gameplan, so the new version number is dropped.
        // Callers that need the version use saveGameplanVersioned.
        return with(Answer.Loading) { saveGameplanVersioned(teamId, playBookId, gameplan, baseVersion, overwriteClaim).transform { saved ->
            Answer.Success(saved.gameplan)
        } }
    }

    suspend fun saveGameplanVersioned(
        teamId: String,
        playBookId: String,
        gameplan: Gameplan,
        baseVersion: Int? = null,
        overwriteClaim: OverwriteClaim? = null,
    ): Answer<SavedGameplan> {
        // The lock is held across the local read, the remote call and the local write, so a
        // concurrent retry cannot send the same playbook's pending edit in between.
        return gameplanSaveMutex.withLock {
            // A playbook missing locally returns 404 without contacting the server.
            val stored = local.getPlayBook(playBookId).first()
                ?: return@withLock Answer.Error(code = 404, message = "Playbook not found")
            // An explicit baseVersion wins. Otherwise pendingBaseVersion decides: with version 7
            // and a pending edit based on 5 the request uses 5, and with no pending edit it uses
            // 7.
            val requestBase = baseVersion ?: stored.pendingBaseVersion()
            when (val answer = remote.saveGameplan(teamId, playBookId, gameplan, requestBase, overwriteClaim)) {
                is Answer.Success -> {
                    // The server's returned gameplan and version replace the local copy.
                    local.updateGameplan(playBookId, answer.data.gameplan, version = answer.data.version)
                    answer
                }

                // Permanent refusal: a retry cannot succeed, so the matching pending
                // copy is discarded instead of being kept for retry.
                is Answer.Error -> {
                    if (isPermanentGameplanRefusal(answer.code)) {
                        // Only a pending entry equal to exactly this gameplan is discarded. A
                        // different pending edit for the same playbook is left alone.
                        val pending = local.getPendingGameplans(teamId)
                            .firstOrNull {
                                it.playBookId == playBookId &&
                                    it.gameplan == gameplan
                            }
                        if (pending != null) discardRejectedPendingGameplan(teamId, pending)
                    } else {
                        // Other errors: keep the edit pending for retry.
                        local.updateGameplan(playBookId, gameplan, pendingUpload = true, baseVersion = requestBase)
                    }
                    // The error is rebuilt from its code and message alone.
                    Answer.Error(code = answer.code, message = answer.message)
                }

                is Answer.Conflict -> {
                    // A conflicting edit is written locally only if the playbook already had a
                    // pending upload. A fresh conflicting edit is simply returned to the caller.
                    if (stored.gameplanPendingUpload) {
                        local.updateGameplan(playBookId, gameplan, pendingUpload = true, baseVersion = requestBase)
                    }
                    answer
                }

                is Answer.NetworkError -> {
                    // The edit is queued for retry, and the caller gets the local gameplan with a
                    // null version because the server assigned none.
                    local.updateGameplan(playBookId, gameplan, pendingUpload = true, baseVersion = requestBase)
                    Answer.NetworkError(
                        answer.error,
                        SavedGameplan(gameplan, null),
                    )
                }

                Answer.Handled -> {
                    // Same queueing as for network errors.
                    local.updateGameplan(playBookId, gameplan, pendingUpload = true, baseVersion = requestBase)
                    Answer.Handled
                }
                is Answer.UnknownError -> {
                    local.updateGameplan(playBookId, gameplan, pendingUpload = true, baseVersion = requestBase)
                    Answer.UnknownError(answer.exception)
                }
                // Loading passes through unchanged.
                Answer.Loading -> answer
            }
        }
    }

    /** Re-sends the team's pending gameplan edits, then restores the server copy
     *  of every gameplan the server refused. */
    suspend fun retryPendingGameplans(teamId: String) {
        gameplanSaveMutex.withLock {
            for (pending in local.getPendingGameplans(teamId)) {
                // A base of zero or less counts as unknown and falls back to the stored playbook's
                // version, also only if above zero. For example, base 0 with stored version 4
                // sends 4, and if both are 0 it sends null.
                val knownVersion = pending.baseVersion?.takeIf { it > 0 }
                val resolvedVersion = knownVersion ?: local.getPlayBook(pending.playBookId)
                    .first()?.version?.takeIf { it > 0 }
                // Retries send no overwrite claim.
                when (val answer = remote.saveGameplan(teamId, pending.playBookId, pending.gameplan, resolvedVersion)) {
                    is Answer.Success ->
                        local.resolvePendingGameplan(
                            expected = pending,
                            replacement = answer.data.gameplan,
                            version = answer.data.version,
                        )
                    is Answer.Conflict -> {
                        // A conflict with a decoding error, or with no entry for this playbook,
                        // leaves the pending edit untouched and moves on to the next one.
                        val conflict = answer.gameplanConflict(pending.playBookId) ?: continue
                        local.markGameplanConflicted(pending, conflict)
                    }
                    // Permanent refusal: stop retrying it and restore the server copy.
                    is Answer.Error -> if (isPermanentGameplanRefusal(answer.code)) {
                        // Non-permanent errors and all other answers leave the entry pending for
                        // the next retry.
                        discardRejectedPendingGameplan(teamId, pending, rejectionCode = answer.code)
                    }
                    else -> {}
                }
            }
            // Runs after the resend loop, so entries whose restore just failed above are retried
            // here along with those rejected in earlier runs.
            for (rejected in local.getRejectedGameplans(teamId)) {
                restoreServerGameplan(teamId, rejected)
            }
        }
    }

    suspend fun discardConflictedGameplan(playBookId: String): Answer<Gameplan> {
        return gameplanSaveMutex.withLock {
            val stored = local.getPlayBook(playBookId).first()
                ?: return@withLock Answer.Error(code = 404, message = "Playbook not found")
            val conflict = stored.gameplanConflict
            // Priority order: a recorded conflict is resolved from its stored server copy, a
            // playbook with nothing pending is returned as stored, and otherwise the server copy
            // is fetched.
            when {
                conflict != null -> {
                    local.resolveConflictedGameplan(playBookId, conflict.serverGameplan, conflict.currentVersion)
                    // The conflict's server gameplan may be null. It is stored as null locally,
                    // while the caller receives an empty Gameplan.
                    Answer.Success(conflict.serverGameplan ?: Gameplan())
                }

                !stored.gameplanPendingUpload -> Answer.Success(stored.gameplan ?: Gameplan())
                // Pending edit without a recorded conflict: reload the server copy.
                else -> reloadConflictedGameplan(stored)
            }
        }
    }

    private suspend fun reloadConflictedGameplan(stored: PlayBook): Answer<Gameplan> {
        val reloaded = remote.getPlayBook(stored.teamId, stored.id)
        if (reloaded !is Answer.Success) {
            // On a failed reload nothing changes locally, so the pending edit remains.
            return with(Answer.Loading) { reloaded.transform { Answer.Success(it.gameplan ?: Gameplan()) } }
        }
        val serverGameplan = reloaded.data.gameplan ?: Gameplan()
        // The raw gameplan (possibly null) and server version are stored, while the caller gets an
        // empty Gameplan when it is null.
        local.resolveConflictedGameplan(stored.id, reloaded.data.gameplan, reloaded.data.version)
        return Answer.Success(serverGameplan)
    }

    private suspend fun discardRejectedPendingGameplan(
        teamId: String,
        pending: StoredGameplan,
        rejectionCode: Int? = null,
    ) {
        // A successful restore replaces the pending entry with the server copy, and nothing is
        // marked rejected.
        if (restoreServerGameplan(teamId, pending, rejectionCode)) return
        // The server copy could not be reloaded: keep the edit marked as rejected.
        local.markGameplanRejected(pending, rejectionCode)
    }

    private suspend fun restoreServerGameplan(
        teamId: String,
        refused: StoredGameplan,
        rejectionCode: Int? = null,
    ): Boolean {
        // Any non-Success answer from the server counts as a failed restore.
        val restored = remote.getPlayBook(teamId, refused.playBookId) as? Answer.Success ?: return false
        local.resolvePendingGameplan(
            expected = refused,
            replacement = restored.data.gameplan,
            rejectionCode = rejectionCode,
            version = restored.data.version.takeIf { it > 0 },
        )
        return true
    }

    suspend fun acknowledgeGameplanRejection(playBookId: String): Answer<Unit> {
        // Always reports success; the local call's outcome is not inspected.
        local.acknowledgeGameplanRejection(playBookId)
        return Answer.Success(Unit)
    }

    suspend fun createPlayBooks(teamId: String, playBooks: List<PlayBook>): Answer<List<PlayBook>> {
        // The server receives normalized copies, and only the playbooks it returns are stored
        // locally, not the inputs.
        val normalized = playBooks.map { it.normalize() }
        val result = remote.createPlayBook(teamId, normalized)
        if (result is Answer.Success) {
            result.data.onEach { local.updatePlayBook(it) }
        }
        return result
    }

    suspend fun updatePlayBooks(
        teamId: String,
        playBooks: List<PlayBook>,
        undelete: Boolean = false,
        includeGameplan: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
    ): Answer<List<PlayBook>> {
        return with(Answer.Loading) { updatePlayBooksVersioned(teamId, playBooks, undelete, includeGameplan, overwriteClaim).transform { saved ->
            Answer.Success(saved.playBooks)
        } }
    }

    suspend fun updatePlayBooksVersioned(
        teamId: String,
        playBooks: List<PlayBook>,
        undelete: Boolean = false,
        includeGameplan: Boolean = false,
        overwriteClaim: OverwriteClaim? = null,
    ): Answer<SavedPlayBooks> {
        val normalized = playBooks.map { it.normalize() }
        val result = remote.updatePlayBook(teamId, normalized, undelete, includeGameplan, overwriteClaim)
        // Failures pass through with no local change.
        if (result !is Answer.Success) return result

        val saved = result.data
        // On a merged save, each playbook's plays get their server versions before the playbook is
        // stored, all in one transaction. The plain path below stores only the playbooks.
        if (saved.mergedWith != null) {
            // Merged save: the response is applied locally in one transaction.
            localTransaction.run {
                for (merged in saved.playBooks) {
                    playRepository.loadServerVersions(merged.plays)
                    local.updatePlayBookPreservingGameplan(merged)
                }
            }
            return result
        }

        // Store every returned playbook, keeping the local gameplan.
        saved.playBooks.forEach { local.updatePlayBookPreservingGameplan(it) }
        return result
    }

    suspend fun removePlayBooks(teamId: String, playBooksId: List<String>, baseVersion: Int? = null): Answer<List<PlayBook>> {
        // Only the server's returned playbooks are written locally, and only on success.
        val result = remote.removePlayBook(teamId, playBooksId, baseVersion = baseVersion)
        if (result is Answer.Success) {
            result.data.onEach { local.updatePlayBook(it) }
        }
        return result
    }

    /** Stores the given server copies in one local transaction. */
    suspend fun loadServerVersions(copies: List<PlayBook>) {
        localTransaction.run {
            for (copy in copies) {
                playRepository.loadServerVersions(copy.plays)
                // Each copy's plays are loaded before its playbook is replaced, so the plays and
                // the playbook are stored together.
                local.replacePlayBookFromConflict(copy)
            }
        }
    }

    /** Serializes gameplan saves, retries and conflict discards. */
    private val gameplanSaveMutex = Mutex()
}

/**
 * Base pendente de upload de um PlayBook, ou null. Usa gameplanBaseVersion quando há gameplan
 * pendente de upload; senão, a versão do PlayBook. Só devolve valores maiores que zero.
 */
internal fun PlayBook.pendingBaseVersion(): Int? {
    val base = if (gameplanPendingUpload) gameplanBaseVersion else null
    // The gameplan base applies only while an upload is pending. For example, with pending true,
    // gameplanBaseVersion null and version 3, the result is 3.
    val v = base ?: version
    return v.takeIf { it > 0 }
}

/** Deriva o [GameplanConflict] de uma [Answer.Conflict] a partir do conflito do PlayBook indicado. */
internal fun Answer.Conflict.gameplanConflict(playBookId: String): GameplanConflict? {
    // A conflict whose payload failed to decode yields null, which makes retries skip the entry.
    if (decodingError != null) return null
    // Only the conflict entry whose id matches the playbook is used. If its current value is not a
    // PlayBook, the server gameplan becomes null.
    val c = conflicts.firstOrNull { it.id == playBookId } ?: return null
    return GameplanConflict(
        c.currentVersion,
        (c.current as? PlayBook)?.gameplan,
        c.updatedBy,
        c.updatedByName,
        c.updatedAt,
        c.action,
        c.clashes,
    )
}
