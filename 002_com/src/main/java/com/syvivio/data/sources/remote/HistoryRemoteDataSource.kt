package com.syvivio.data.sources.remote

import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.history.ContentEntityType
import com.syvivio.domain.history.ContentSnapshot
import com.syvivio.domain.history.ContentVersionDetail
import com.syvivio.domain.history.ContentVersionSummary

/**
 * Version history of a team's content entity, addressed by its type and id:
 * lists past versions, fetches one in full, and restores an older version.
 */
interface HistoryRemoteDataSource {

    /**
     * Pages backwards through versions: before is an exclusive upper version bound and limit caps
     * the page size; null leaves either unset.
     */
    suspend fun getVersions(
        teamId: String,
        type: ContentEntityType,
        id: String,
        before: Int?,
        limit: Int?,
    ): Answer<List<ContentVersionSummary>>

    /**
     * Fetches one past version in full, unlike the summaries returned by getVersions.
     */
    suspend fun getVersion(
        teamId: String,
        type: ContentEntityType,
        id: String,
        version: Int,
    ): Answer<ContentVersionDetail>

    /**
     * Roll the entity back to [version] and return its resulting snapshot.
     */
    suspend fun restore(
        teamId: String,
        type: ContentEntityType,
        id: String,
        version: Int,
        baseVersion: Int?,
        overwriteClaim: OverwriteClaim? = null,
    ): Answer<ContentSnapshot>
}
