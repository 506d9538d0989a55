/*
 * Fetches one stored version of a content entity by forwarding the four Params fields to
 * HistoryRepository.getVersion and returning its Answer unchanged, with no mapping or error
 * handling of its own.
 */
package com.syvivio.usecases.history

import com.syvivio.data.repositories.HistoryRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.history.ContentEntityType
import com.syvivio.domain.history.ContentVersionDetail
import com.syvivio.usecases.UseCase

/**
 * UseCase to get a specific version of content.
 */
class GetContentVersionUseCase(
    private val repository: HistoryRepository
) : UseCase<GetContentVersionUseCase.Params, ContentVersionDetail>() {

    /**
     * Team, entity type, id and version number together pick out a single version; none of them is
     * checked here before the repository call.
     */
    data class Params(
        val teamId: String,
        val type: ContentEntityType,
        val id: String,
        val version: Int
    )

    override suspend fun run(params: Params): Answer<ContentVersionDetail> {
        return repository.getVersion(
            teamId = params.teamId,
            type = params.type,
            id = params.id,
            version = params.version
        )
    }
}
