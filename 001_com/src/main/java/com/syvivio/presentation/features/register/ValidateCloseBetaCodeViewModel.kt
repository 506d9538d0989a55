/*
 * Drives the closed-beta sign-up step. It checks that the two passwords match, then sends email,
 * password and code to the use case and mirrors each emitted Answer into one StateFlow. The
 * StateFlow holds null until the first attempt.
 */
package com.syvivio.presentation.features.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvivio.domain.base.Answer
import com.syvivio.usecases.ValidateCloseBetaCodeUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ValidateCloseBetaCodeViewModel(
    private val validateCloseBetaCodeUseCase: ValidateCloseBetaCodeUseCase
) : ViewModel() {

    /**
     * Each call cancels the previous call's job, so only the latest submission keeps writing
     * state.
     */
    private var currentJob: Job? = null

    private val _validationState = MutableStateFlow<Answer<String>?>(null)
    val validationState: StateFlow<Answer<String>?> = _validationState.asStateFlow()

    fun validateCloseBetaCode(email: String, password: String, confirmPassword: String, code: String) {
        currentJob?.cancel()

        // A mismatch is reported here as a 400 Error without calling the use case. Email and code
        // are not checked locally.
        if (password != confirmPassword) {
            _validationState.value = Answer.Error(
                code = 400,
                message = "Passwords do not match. Please try again."
            )
            return
        }

        // Every Answer the flow emits overwrites validationState, and collection runs on the
        // Default dispatcher.
        currentJob = viewModelScope.launch(Dispatchers.Default) {
            validateCloseBetaCodeUseCase(
                ValidateCloseBetaCodeUseCase.Params(
                    email = email,
                    password = password,
                    code = code
                )
            ).collect { answer ->
                _validationState.value = answer
            }
        }
    }

}
