package com.syvivio.usecases.history

import com.syvivio.data.repositories.HistoryRepository
import com.syvivio.domain.base.Answer
import com.syvivio.domain.history.ContentEntityType
import com.syvivio.domain.history.ContentVersionSummary
import com.syvivio.usecases.UseCase

/**
 * UseCase to get version history for a content entity.
 * 
 * Results can be paged with the optional before and limit parameters.
 */
class GetContentVersionsUseCase(
    private val repository: HistoryRepository
) : UseCase<GetContentVersionsUseCase.Params, List<ContentVersionSummary>>() {

    /**
     * Both before and limit default to null and are forwarded as null, leaving paging behaviour
     * entirely to the repository.
     */
    data class Params(
        val teamId: String,
        val type: ContentEntityType,
        val id: String,
        val before: Int? = null,
        val limit: Int? = null
    )

    /**
     * The repository Answer is returned unchanged, so an empty list and a failure reach callers
     * exactly as the repository produced them.
     */
    override suspend fun run(params: Params): Answer<List<ContentVersionSummary>> {
        return repository.getVersions(
            teamId = params.teamId,
            type = params.type,
            id = params.id,
            before = params.before,
            limit = params.limit
        )
    }
}
