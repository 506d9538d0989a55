/*
 * Submits a suggestion with a title and body through the analytics repository and returns its
 * Answer<Unit> unchanged. No check for an empty title or body happens here.
 */
package com.syvivio.usecases

import com.syvivio.data.repositories.AnalyticRepository
import com.syvivio.domain.base.Answer

class SendSuggestionUseCase(private val repository: AnalyticRepository) : UseCase<SendSuggestionUseCase.Params, Unit>() {

    override suspend fun run(params: Params): Answer<Unit> {
        return repository.sendSuggestion(params.title, params.body)
    }

    data class Params(val title: String, val body: String)
}
