/*
 * Runs as a use case that sends a suggestion's title, body and optional diagnostics text to the
 * analytics repository and returns its Answer.
 */
package com.syvivio.usecases

import androidx.compose.runtime.internal.StabilityInferred
import com.syvivio.data.repositories.AnalyticRepository
import com.syvivio.domain.base.Answer

@StabilityInferred(parameters = 1)
class SendSuggestionUseCase(
    private val repository: AnalyticRepository,
) : UseCase<SendSuggestionUseCase.Params, Unit>() {

    data class Params(
        val title: String,
        val body: String,
        val diagnostics: String? = null,
    )

    /**
     * Arguments are passed by position as title, body, diagnostics; diagnostics stays null unless
     * the caller sets it.
     */
    override suspend fun run(params: Params): Answer<Unit> =
        repository.sendSuggestion(params.title, params.body, params.diagnostics)
}
