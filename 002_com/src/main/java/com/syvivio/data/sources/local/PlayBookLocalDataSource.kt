/*
 * Declares the local store for playbooks and their gameplans. Gameplans carry sync state: a
 * pending-upload flag, a version and a base version, a rejection code, or a conflict. Pending
 * entries are read per team, then resolved, rejected or marked conflicted. Conflicted entries are
 * later replaced with a versioned gameplan.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.gameplan.Gameplan
import com.syvivio.domain.gameplan.GameplanConflict
import kotlinx.coroutines.flow.Flow

interface PlayBookLocalDataSource {
    suspend fun getPlayBooks(teamId: String, teamUnit: TeamUnit? = null): Flow<List<PlayBook>>
    suspend fun getPlayBook(id: String): Flow<PlayBook?>
    suspend fun updatePlayBook(playBook: PlayBook)
    /**
     * Sync defaults to a plain update unless overridden.
     */
    suspend fun syncPlayBook(playBook: PlayBook) = updatePlayBook(playBook)
    suspend fun updatePlayBookPreservingGameplan(playBook: PlayBook)
    suspend fun replacePlayBookFromConflict(playBook: PlayBook)
    /**
     * Stores a gameplan for one playbook, where null is accepted as the gameplan. Optional flags
     * mark it as pending upload and record its version and base version.
     */
    suspend fun updateGameplan(
        playBookId: String,
        gameplan: Gameplan?,
        pendingUpload: Boolean = false,
        version: Int? = null,
        baseVersion: Int? = null
    )
    suspend fun getPendingGameplans(teamId: String): List<StoredGameplan>
    /**
     * Takes the stored gameplan the caller read earlier as expected, together with its
     * replacement, an optional rejection code and an optional version.
     */
    suspend fun resolvePendingGameplan(
        expected: StoredGameplan,
        replacement: Gameplan?,
        rejectionCode: Int? = null,
        version: Int? = null
    )
    suspend fun getRejectedGameplans(teamId: String): List<StoredGameplan>
    suspend fun markGameplanRejected(expected: StoredGameplan, rejectionCode: Int? = null)
    suspend fun markGameplanConflicted(expected: StoredGameplan, conflict: GameplanConflict)
    /**
     * Needs a version, unlike the other gameplan updates where it is optional.
     */
    suspend fun resolveConflictedGameplan(
        playBookId: String,
        replacement: Gameplan?,
        version: Int
    )
    /**
     * Takes only a playbook id, so it acts on that playbook's rejection rather than on a specific
     * stored gameplan.
     */
    suspend fun acknowledgeGameplanRejection(playBookId: String)
    suspend fun deleteAll()
}
