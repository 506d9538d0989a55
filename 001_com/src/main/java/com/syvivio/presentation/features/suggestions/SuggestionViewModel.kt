/*
 * Sends a suggestion's title and body through SendSuggestionUseCase and mirrors each Answer it
 * emits into a StateFlow for observers. Every new send cancels the previous collection, so only
 * the latest request updates the state.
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
    private val sendSuggestionUseCase: SendSuggestionUseCase
) : ViewModel() {

    private var currentJob: Job? = null
    /**
     * Starts as Loading, so observers see Loading even before any suggestion has been sent.
     */
    private val _sendSuggestionState = MutableStateFlow<Answer<Unit>>(Answer.Loading)
    val sendSuggestionState: StateFlow<Answer<Unit>> = _sendSuggestionState.asStateFlow()

    fun sendSuggestion(title: String, body: String) {
        // Cancelling first stops a slower earlier request from overwriting the newer one's result.
        currentJob?.cancel()
        currentJob = viewModelScope.launch(Dispatchers.Default) {
            sendSuggestionUseCase(SendSuggestionUseCase.Params(title, body))
                .collect { response ->
                    _sendSuggestionState.value = response
                }
        }
    }
}
