/*
 * Turns the tutorials use case's answers into observable screen state. Observers read state, which
 * shows loading with an empty list until load() is called and its collector writes each answer
 * into the private flow.
 */
package com.syvivio.presentation.features.tutorials

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvivio.domain.base.Answer
import com.syvivio.usecases.appconfig.GetTutorialsUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TutorialsViewModel(
    private val getTutorialsUseCase: GetTutorialsUseCase,
) : ViewModel() {

    private val _state = MutableStateFlow(TutorialsUiState())
    val state: StateFlow<TutorialsUiState> = _state.asStateFlow()

    fun load() {
        // Collects off the main thread; StateFlow value writes are thread-safe, so observers still
        // get each update.
        viewModelScope.launch(Dispatchers.Default) {
            getTutorialsUseCase().collect { answer ->
                when (answer) {
                    is Answer.Success -> {
                        // Success replaces the whole state, so the list always comes from the
                        // latest successful answer.
                        _state.value = TutorialsUiState(
                            tutorials = answer.data,
                            isLoading = false,
                        )
                    }
                    is Answer.Loading -> {
                        _state.value = _state.value.copy(isLoading = true)
                    }
                    else -> {
                        // Any other answer clears the loading flag but keeps the tutorials already
                        // shown.
                        _state.value = _state.value.copy(isLoading = false)
                    }
                }
            }
        }
    }
}
