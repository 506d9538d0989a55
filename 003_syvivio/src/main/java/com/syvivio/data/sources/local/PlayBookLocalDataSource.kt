/*
 * Declares the local store for playbooks and their gameplans. Reads come back as Flows the caller
 * can collect, and writes are suspending calls. Gameplans additionally carry pending-upload and
 * rejection markers that are listed per team and then resolved, marked or acknowledged per
 * playbook.
 */
package com.syvivio.data.sources.local

import com.syvivio.domain.PlayBook
import com.syvivio.domain.TeamUnit
import com.syvivio.domain.gameplan.Gameplan
import kotlinx.coroutines.flow.Flow

interface PlayBookLocalDataSource{

    suspend fun getPlayBooks(teamId: String, teamUnit: TeamUnit? = null): Flow<List<PlayBook>>

    suspend fun getPlayBook(id: String): Flow<PlayBook>

    suspend fun updatePlayBook(playBook: PlayBook)

    suspend fun updatePlayBookPreservingGameplan(playBook: PlayBook)

    /**
     * pendingUpload defaults to false, so a caller must pass true explicitly to flag a gameplan
     * that still needs sending.
     */
    suspend fun updateGameplan(playBookId: String, gameplan: Gameplan, pendingUpload: Boolean = false)

    suspend fun getPendingGameplans(teamId: String): List<StoredGameplan>

    /**
     * Takes the StoredGameplan the caller read earlier together with its replacement; the
     * rejection code is optional and defaults to null.
     */
    suspend fun resolvePendingGameplan(
        expected: StoredGameplan,
        replacement: Gameplan,
        rejectionCode: Int? = null,
    )

    suspend fun getRejectedGameplans(teamId: String): List<StoredGameplan>

    suspend fun markGameplanRejected(expected: StoredGameplan, rejectionCode: Int? = null)

    suspend fun acknowledgeGameplanRejection(playBookId: String)

    suspend fun deleteAll()
}
