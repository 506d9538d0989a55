/*
 * Serves the version history of team content. Listing and fetching versions are plain
 * pass-throughs to the remote source. Restoring a version goes to the server first, and only a
 * successful answer is copied into local storage. The local write chooses a store by snapshot kind
 * and runs inside LocalTransaction.
 */
package com.syvivio.data.repositories

import com.syvivio.data.sources.local.CategoryLocalDataSource
import com.syvivio.data.sources.local.ComboLocalDataSource
import com.syvivio.data.sources.local.FormationLocalDataSource
import com.syvivio.data.sources.local.LocalTransaction
import com.syvivio.data.sources.local.PlayBookLocalDataSource
import com.syvivio.data.sources.local.RouteLocalDataSource
import com.syvivio.data.sources.remote.HistoryRemoteDataSource
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.history.ContentEntityType
import com.syvivio.domain.history.ContentSnapshot
import com.syvivio.domain.history.ContentVersionDetail
import com.syvivio.domain.history.ContentVersionSummary

class HistoryRepository(
    private val remote: HistoryRemoteDataSource,
    private val playRepository: PlayRepository,
    private val playBookLocal: PlayBookLocalDataSource,
    private val formationLocal: FormationLocalDataSource,
    private val routeLocal: RouteLocalDataSource,
    private val comboLocal: ComboLocalDataSource,
    private val categoryLocal: CategoryLocalDataSource,
    private val localTransaction: LocalTransaction,
) {

    /**
     * Nothing is cached or written locally here: before and limit are forwarded unchanged, nulls
     * included, and the remote answer, success or failure, comes back as is.
     */
    suspend fun getVersions(
        teamId: String,
        type: ContentEntityType,
        id: String,
        before: Int?,
        limit: Int?,
    ): Answer<List<ContentVersionSummary>> = remote.getVersions(teamId, type, id, before, limit)

    /**
     * Reads one version from the remote source only, so local data never changes as a side effect
     * of viewing a version.
     */
    suspend fun getVersion(
        teamId: String,
        type: ContentEntityType,
        id: String,
        version: Int,
    ): Answer<ContentVersionDetail> = remote.getVersion(teamId, type, id, version)

    /**
     * Restores the given version on the server; on success the returned snapshot is
     * written to local storage inside a transaction. The server answer is returned as is.
     */
    suspend fun restore(
        teamId: String,
        type: ContentEntityType,
        id: String,
        version: Int,
        baseVersion: Int?,
        overwriteClaim: OverwriteClaim? = null,
    ): Answer<ContentSnapshot> {
        // baseVersion and overwriteClaim are forwarded unchanged, so any check against them
        // happens on the remote side.
        val answer = remote.restore(teamId, type, id, version, baseVersion, overwriteClaim)
        // On any non-success answer local storage is left untouched, and the caller still receives
        // that same answer.
        if (answer is Answer.Success) {
            localTransaction.run { writeLocally(answer.data) }
        }
        return answer
    }

    private suspend fun writeLocally(snapshot: ContentSnapshot) {
        // Each listed snapshot kind is written to exactly one store. Plays go through
        // PlayRepository.writePlayLocally rather than through an update call on a local data
        // source.
        when (snapshot) {
            is ContentSnapshot.PlaySnapshot -> playRepository.writePlayLocally(snapshot.play)
            is ContentSnapshot.PlayBookSnapshot -> playBookLocal.updatePlayBook(snapshot.playBook)
            is ContentSnapshot.FormationSnapshot -> formationLocal.updateFormation(snapshot.formation)
            is ContentSnapshot.RouteSnapshot -> routeLocal.updateRoute(snapshot.route)
            is ContentSnapshot.ComboSnapshot -> comboLocal.updateCombo(snapshot.combo)
            is ContentSnapshot.CategorySnapshot -> categoryLocal.updateCategory(snapshot.category)
        }
    }
}
