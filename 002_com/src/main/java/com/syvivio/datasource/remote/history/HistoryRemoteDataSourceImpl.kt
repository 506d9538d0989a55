/*
 * Fetches a content item's version history from the remote API and asks the API to restore an
 * older version, turning the wire DTOs into domain objects. Each method forwards its arguments to
 * HistoryApi, with the entity type converted to its wire form, and then maps the response. Both
 * the call and the mapping run inside wrapApiCall with the injected dispatcher and session
 * manager, and that call produces the returned Answer.
 */
package com.syvivio.datasource.remote.history

import com.syvivio.data.sources.remote.HistoryRemoteDataSource
import com.syvivio.datasource.remote.base.wrapApiCall
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.base.SessionManager
import com.syvivio.domain.history.ContentEntityType
import com.syvivio.domain.history.ContentSnapshot
import com.syvivio.domain.history.ContentVersionDetail
import com.syvivio.domain.history.ContentVersionSummary
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher is handed to every wrapApiCall and defaults to Dispatchers.Default.
 */
internal class HistoryRemoteDataSourceImpl(
    private val historyApi: HistoryApi,
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : HistoryRemoteDataSource {

    override suspend fun getVersions(
        teamId: String,
        type: ContentEntityType,
        id: String,
        before: Int?,
        limit: Int?,
    ): Answer<List<ContentVersionSummary>> =
        wrapApiCall(dispatcher, sessionManager) {
            // Mapping happens inside the wrapped block, not after it, so an empty list from the
            // API becomes an empty result.
            historyApi.getVersions(teamId, type.wire, id, before, limit).map(ContentVersionDto::toBo)
        }

    override suspend fun getVersion(
        teamId: String,
        type: ContentEntityType,
        id: String,
        version: Int,
    ): Answer<ContentVersionDetail> =
        wrapApiCall(dispatcher, sessionManager) {
            // The caller's type chooses which DTO the snapshot is decoded into, so it has to match
            // the entity the server holds under this id.
            historyApi.getVersion(teamId, type.wire, id, version).toBo(type)
        }

    override suspend fun restore(
        teamId: String,
        type: ContentEntityType,
        id: String,
        version: Int,
        baseVersion: Int?,
        overwriteClaim: OverwriteClaim?,
    ): Answer<ContentSnapshot> =
        wrapApiCall(dispatcher, sessionManager) {
            // baseVersion and overwriteClaim may be null and are passed through unchanged. The
            // restored content comes back as raw JSON and is decoded with the same type that was
            // sent.
            historyApi.restore(teamId, type.wire, id, version, baseVersion, overwriteClaim)
                .toContentSnapshot(type)
        }
}
