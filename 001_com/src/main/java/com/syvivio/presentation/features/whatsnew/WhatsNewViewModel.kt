/*
 * Collects the answers from the changelog use case and turns each one into a WhatsNewUiState that
 * the screen reads through state. Nothing is fetched until load is called.
 */
package com.syvivio.presentation.features.whatsnew

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvivio.domain.base.Answer
import com.syvivio.usecases.appconfig.GetChangelogUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for the What's New screen.
 * Loads the changelog.
 */
class WhatsNewViewModel(
    private val getChangelogUseCase: GetChangelogUseCase
) : ViewModel() {

    /**
     * The default state has isLoading set to true, so the screen shows loading until the first
     * answer arrives.
     */
    private val _state = MutableStateFlow(WhatsNewUiState())
    val state: StateFlow<WhatsNewUiState> = _state.asStateFlow()

    fun load() {
        viewModelScope.launch(Dispatchers.Default) {
            getChangelogUseCase().collect { answer ->
                when (answer) {
                    is Answer.Success -> {
                        // A success builds a fresh state, which replaces any earlier entries and
                        // ends loading.
                        _state.value = WhatsNewUiState(
                            changelog = answer.data,
                            isLoading = false
                        )
                    }
                    is Answer.Loading -> {
                        _state.value = _state.value.copy(isLoading = true)
                    }
                    else -> {
                        // Any other answer keeps the changelog already shown and only clears the
                        // loading flag.
                        _state.value = _state.value.copy(isLoading = false)
                    }
                }
            }
        }
    }
}
