/*
 * Restores a content entity to an earlier version by passing Params straight to
 * HistoryRepository.restore and returning its Answer, which carries the resulting ContentSnapshot.
 * No role check happens here; callers can ask CanRestoreContentUseCase first.
 */
package com.syvivio.usecases.history

import com.syvivio.data.repositories.HistoryRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.base.OverwriteClaim
import com.syvivio.domain.history.ContentEntityType
import com.syvivio.domain.history.ContentSnapshot
import com.syvivio.usecases.UseCase

/**
 * UseCase to restore a specific version of content.
 */
class RestoreContentVersionUseCase(
    private val repository: HistoryRepository
) : UseCase<RestoreContentVersionUseCase.Params, ContentSnapshot>() {

    /**
     * baseVersion and overwriteClaim default to null and reach the repository as given, so leaving
     * them out sends nulls rather than values worked out here.
     */
    data class Params(
        val teamId: String,
        val type: ContentEntityType,
        val id: String,
        val version: Int,
        val baseVersion: Int? = null,
        val overwriteClaim: OverwriteClaim? = null
    )

    override suspend fun run(params: Params): Answer<ContentSnapshot> {
        return repository.restore(
            teamId = params.teamId,
            type = params.type,
            id = params.id,
            version = params.version,
            baseVersion = params.baseVersion,
            overwriteClaim = params.overwriteClaim
        )
    }
}
