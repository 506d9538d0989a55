/*
 * Sends a suggestion through the use case on the default dispatcher. The answers are exposed as a
 * state flow, which starts at Loading.
 */
package com.syvivio.presentation.features.suggestions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvivio.domain.base.Answer
import com.syvivio.usecases.SendSuggestionUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SuggestionViewModel(
    private val sendSuggestionUseCase: SendSuggestionUseCase,
) : ViewModel() {

    private var currentJob: Job? = null

    internal val _sendSuggestionState = MutableStateFlow<Answer<Unit>>(Answer.Loading)
    val sendSuggestionState: StateFlow<Answer<Unit>> = _sendSuggestionState.asStateFlow()

    fun sendSuggestion(title: String, body: String, diagnostics: String? = null) {
        // Cancelling the earlier job stops its collection, so only the newest send keeps updating
        // the shared state.
        currentJob?.cancel()
        currentJob = viewModelScope.launch(Dispatchers.Default) {
            // The collector gets this view model so it can handle each answer the use case emits.
            sendSuggestionUseCase.invoke(SendSuggestionUseCase.Params(title, body, diagnostics))
                .collect(SuggestionCollector(this@SuggestionViewModel))
        }
    }
}
