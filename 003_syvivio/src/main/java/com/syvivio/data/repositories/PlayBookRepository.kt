/*
 * Serves play books and their gameplans by reading a local store and sending changes to a remote
 * service. Play book lists are cached per team as one shared, replaying flow that sharedMutex
 * guards and clearSession drops. Gameplan saves and retry passes hold a second mutex, so they
 * never run at the same time. A failed save that isn't a permanent refusal is written locally with
 * a true flag, and retryPendingGameplans later resends what getPendingGameplans returns. Create,
 * update and remove go to the remote first and write the returned play books locally only on
 * success.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.PlayBookLocalDataSource
import com.syvivio.data.sources.local.StoredGameplan
import com.syvivio.data.sources.remote.PlayBookRemoteDataSource
import com.syvivio.diagnostics.ReadTrace
import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.AppCoroutineScope
import com.syvivio.domain.base.SessionCache
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.isPermanentGameplanRefusal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Repository for play book operations with shared caching.
 *
 * Multiple ViewModels observing the same team share a single local Flow
 * via [shareIn] with WhileSubscribed so the cache tears down when no one is
 * listening.
 *
 * [clearSession] drops the shared per-team cache.
 */
class PlayBookRepository(
    private val local: PlayBookLocalDataSource,
    private val remote: PlayBookRemoteDataSource,
    private val appScope: AppCoroutineScope,
) : SessionCache {

    /**
     * Keyed by team id; each flow carries all of the team's play books, and unit filtering is
     * applied per caller, so one flow serves every unit.
     */
    private val sharedPlayBooks = mutableMapOf<String, Flow<List<PlayBook>>>()
    /**
     * Makes the lookup and insert in getPlayBooks atomic, so two concurrent first calls for a team
     * share one flow instead of each starting one.
     */
    private val sharedMutex = Mutex()
    /**
     * Shared by saveGameplan and retryPendingGameplans, so a retry pass cannot resend or resolve
     * an entry while a save is writing it.
     */
    private val gameplanSaveMutex = Mutex()

    /**
     * Flows already handed out keep working; only later getPlayBooks calls build new ones.
     */
    override suspend fun clearSession() = sharedMutex.withLock {
        sharedPlayBooks.clear()
    }

    suspend fun getPlayBooks(
        teamId: String,
        teamUnit: TeamUnit?
    ): Flow<List<PlayBook>> {
        val all = sharedMutex.withLock {
            val existing = sharedPlayBooks[teamId]
            if (existing != null) {
                if (ReadTrace.enabled) ReadTrace.emit("repo.playbooks.share", "team=$teamId reused", null)
                existing
            } else {
                // Null unit keeps every unit in the cached flow. WhileSubscribed(0, 0) stops the
                // upstream as soon as the last collector leaves and clears the replay cache at
                // once, so a later collector restarts the same entry rather than seeing a stale
                // list.
                local.getPlayBooks(teamId, null)
                    .shareIn(appScope, SharingStarted.WhileSubscribed(0, 0), replay = 1)
                    .also {
                        sharedPlayBooks[teamId] = it
                        if (ReadTrace.enabled) ReadTrace.emit("repo.playbooks.share", "team=$teamId started", null)
                    }
            }
        }
        // With a null unit the caller gets the shared flow itself; otherwise it gets a private map
        // over it, leaving the shared flow unfiltered.
        return if (teamUnit == null) all else all.map { playBooks -> playBooks.filter { it.teamUnit == teamUnit } }
    }

    /**
     * Mapped per emission, so the flow goes on emitting and can switch from the 404 error to
     * Success if the play book appears later.
     */
    suspend fun getPlayBook(playBookId: String): Flow<Answer<PlayBook>> {
        return local.getPlayBook(playBookId).map { playBook ->
            if (playBook != null) Answer.Success(playBook) else Answer.Error(404, "PlayBook not found")
        }
    }

    suspend fun getGameplan(playBookId: String): Flow<Answer<Gameplan>> {
        return local.getPlayBook(playBookId).map { playBook ->
            if (playBook != null) Answer.Success(playBook.gameplan) else Answer.Error(404, "PlayBook not found")
        }
    }

    suspend fun saveGameplan(teamId: String, playBookId: String, gameplan: Gameplan): Answer<Gameplan> {
        return gameplanSaveMutex.withLock {
            // Only a snapshot for an existence check; when it is missing, the 404 is returned
            // without calling the remote.
            val currentPlayBook = local.getPlayBook(playBookId).first()
                ?: return@withLock Answer.Error(404, "PlayBook not found")

            when (val remoteResult = remote.saveGameplan(teamId, playBookId, gameplan)) {
                is Answer.Success -> {
                    // Stores the gameplan the server returned, which may differ from the one sent.
                    local.updateGameplan(playBookId, remoteResult.data)
                    remoteResult
                }
                is Answer.Error -> {
                    // A permanent refusal is not queued for retry; the matching pending entry is discarded.
                    if (isPermanentGameplanRefusal(remoteResult.code)) {
                        // Matches on play book id and an equal gameplan; if no entry matches,
                        // nothing is discarded and local data stays as it was.
                        local.getPendingGameplans(teamId)
                            .firstOrNull { it.playBookId == playBookId && it.gameplan == gameplan }
                            ?.let { stored -> discardRejectedPendingGameplan(teamId, stored) }
                    } else {
                        local.updateGameplan(playBookId, gameplan, true)
                    }
                    remoteResult
                }
                is Answer.NetworkError -> {
                    // Returns the gameplan that was sent, so the caller still has it.
                    local.updateGameplan(playBookId, gameplan, true)
                    Answer.NetworkError(remoteResult.error, gameplan)
                }
                is Answer.UnknownError,
                Answer.Handled -> {
                    local.updateGameplan(playBookId, gameplan, true)
                    remoteResult
                }
                // Loading passes through with no local write.
                Answer.Loading -> Answer.Loading
            }
        }
    }

    suspend fun retryPendingGameplans(teamId: String) {
        gameplanSaveMutex.withLock {
            for (pending in local.getPendingGameplans(teamId)) {
                // Non-permanent errors and other results leave the entry for the next pass.
                when (val result = remote.saveGameplan(teamId, pending.playBookId, pending.gameplan)) {
                    is Answer.Success -> {
                        local.resolvePendingGameplan(pending, result.data)
                    }
                    is Answer.Error -> {
                        if (isPermanentGameplanRefusal(result.code)) {
                            discardRejectedPendingGameplan(teamId, pending, result.code)
                        }
                    }
                    else -> {}
                }
            }
            // Runs after the first loop, so entries it just marked rejected get one more try at a
            // server copy in the same pass.
            for (refused in local.getRejectedGameplans(teamId)) {
                restoreServerGameplan(teamId, refused)
            }
        }
    }

    private suspend fun discardRejectedPendingGameplan(
        teamId: String,
        pending: StoredGameplan,
        rejectionCode: Int? = null
    ) {
        // Prefers replacing the entry with the server's gameplan; only when that fetch fails is it
        // marked rejected, which the second loop of retryPendingGameplans tries again later.
        if (restoreServerGameplan(teamId, pending, rejectionCode)) return
        local.markGameplanRejected(pending, rejectionCode)
    }

    private suspend fun restoreServerGameplan(
        teamId: String,
        refused: StoredGameplan,
        rejectionCode: Int? = null
    ): Boolean {
        // Any result other than Success, a network error included, gives false.
        val serverPlayBook = remote.getPlayBook(teamId, refused.playBookId) as? Answer.Success<PlayBook>
            ?: return false
        val serverGameplan = serverPlayBook.data.gameplan
        local.resolvePendingGameplan(refused, serverGameplan, rejectionCode)
        return true
    }

    /**
     * Always reports Success.
     */
    suspend fun acknowledgeGameplanRejection(playBookId: String): Answer<Unit> {
        local.acknowledgeGameplanRejection(playBookId)
        return Answer.Success(Unit)
    }

    suspend fun createPlayBooks(
        teamId: String,
        playBooks: List<PlayBook>
    ): Answer<List<PlayBook>> = remote.createPlayBook(teamId, playBooks).also {
        // The remote result is returned unchanged whether or not the local writes ran.
        if (it is Answer.Success) it.data.forEach { pb -> local.updatePlayBook(pb) }
    }

    suspend fun updatePlayBooks(
        teamId: String,
        playBooks: List<PlayBook>
    ): Answer<List<PlayBook>> = remote.updatePlayBook(teamId, playBooks).also {
        // Unlike create and remove, this uses the preserving write, so a play book update leaves
        // the locally held gameplan in place.
        if (it is Answer.Success) it.data.forEach { pb -> local.updatePlayBookPreservingGameplan(pb) }
    }

    suspend fun removePlayBooks(
        teamId: String,
        playBooksId: List<String>
    ): Answer<List<PlayBook>> = remote.removePlayBook(teamId, playBooksId).also {
        // Removed play books are written locally with what the remote returned rather than
        // deleted.
        if (it is Answer.Success) it.data.forEach { pb -> local.updatePlayBook(pb) }
    }
}
