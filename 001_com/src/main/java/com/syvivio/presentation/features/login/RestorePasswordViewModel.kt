package com.syvivio.presentation.features.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvivio.domain.base.Answer
import com.syvivio.usecases.RequestRestorePasswordCodeUseCase
import com.syvivio.usecases.ValidateRestorePasswordCodeUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Two steps: request a restore code by email, then set the new password with that code. A null
 * state means the step has not been tried yet.
 */
class RestorePasswordViewModel(
    private val requestRestorePasswordCodeUseCase: RequestRestorePasswordCodeUseCase,
    private val validateRestorePasswordCodeUseCase: ValidateRestorePasswordCodeUseCase
) : ViewModel() {

    private var currentJob: Job? = null

    private val _requestCodeState = MutableStateFlow<Answer<Boolean>?>(null)
    val requestCodeState: StateFlow<Answer<Boolean>?> = _requestCodeState.asStateFlow()

    private val _validationState = MutableStateFlow<Answer<Boolean>?>(null)
    val validationState: StateFlow<Answer<Boolean>?> = _validationState.asStateFlow()

    fun requestCode(email: String) {
        currentJob?.cancel()
        currentJob = viewModelScope.launch(Dispatchers.Default) {
            requestRestorePasswordCodeUseCase(email).collect { answer ->
                _requestCodeState.value = answer
            }
        }
    }

    fun validateCode(email: String, password: String, confirmPassword: String, code: String) {
        currentJob?.cancel()

        if (password != confirmPassword) {
            _validationState.value = Answer.Error(
                code = 400,
                message = "Passwords do not match. Please try again."
            )
            return
        }

        currentJob = viewModelScope.launch(Dispatchers.Default) {
            validateRestorePasswordCodeUseCase(
                ValidateRestorePasswordCodeUseCase.Params(
                    email = email,
                    password = password,
                    code = code
                )
            ).collect { answer ->
                _validationState.value = answer
            }
        }
    }

    /** Back to the email step: drops both results. */
    fun clear() {
        currentJob?.cancel()
        _requestCodeState.value = null
        _validationState.value = null
    }
}
