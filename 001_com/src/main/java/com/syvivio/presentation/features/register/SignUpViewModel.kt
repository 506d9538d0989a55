/*
 * Backs the two-step sign-up screen. requestSignUpCode checks the form locally and then asks for a
 * code, and validateCode submits that code. Each publishes its latest Answer through its own
 * StateFlow, and both share one running job.
 */
package com.syvivio.presentation.features.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvivio.domain.base.Answer
import com.syvivio.presentation.extensions.isValidEmail
import com.syvivio.usecases.RequestSignUpCodeUseCase
import com.syvivio.usecases.ValidateSignUpCodeUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SignUpViewModel(
    private val requestSignUpCodeUseCase: RequestSignUpCodeUseCase,
    private val validateSignUpCodeUseCase: ValidateSignUpCodeUseCase
) : ViewModel() {

    /**
     * Both methods use this job, so any new call cancels whatever request is still running and
     * only the most recent call keeps collecting.
     */
    private var currentJob: Job? = null

    private val _requestCodeState = MutableStateFlow<Answer<Boolean>?>(null)
    val requestCodeState: StateFlow<Answer<Boolean>?> = _requestCodeState.asStateFlow()

    private val _validationState = MutableStateFlow<Answer<String>?>(null)
    val validationState: StateFlow<Answer<String>?> = _validationState.asStateFlow()

    fun requestSignUpCode(email: String, password: String, confirmPassword: String, agreeTerms: Boolean) {
        // This runs before the checks, so a call that fails validation still stops an earlier
        // request.
        currentJob?.cancel()

        // Checks run in this order and only the first failure is reported, as a 400 Error with no
        // use case call. For example, unchecked terms plus a bad email gives only the terms
        // message.
        if (!agreeTerms) {
            _requestCodeState.value = Answer.Error(
                code = 400,
                message = "You must agree to the terms and conditions."
            )
            return
        }

        if (!email.isValidEmail()) {
            _requestCodeState.value = Answer.Error(
                code = 400,
                message = "Please enter a valid email."
            )
            return
        }

        if (password != confirmPassword) {
            _requestCodeState.value = Answer.Error(
                code = 400,
                message = "Passwords do not match. Please try again."
            )
            return
        }

        // Each Answer the use case emits replaces the state value. Collection runs on the Default
        // dispatcher, off the main thread.
        currentJob = viewModelScope.launch(Dispatchers.Default) {
            requestSignUpCodeUseCase(
                RequestSignUpCodeUseCase.Params(
                    email = email,
                    password = password
                )
            ).collect { answer ->
                _requestCodeState.value = answer
            }
        }
    }

    fun validateCode(email: String, code: String) {
        // Email and code go to the use case unchecked, and results land in validationState, not
        // requestCodeState.
        currentJob?.cancel()
        currentJob = viewModelScope.launch(Dispatchers.Default) {
            validateSignUpCodeUseCase(
                ValidateSignUpCodeUseCase.Params(
                    email = email,
                    code = code
                )
            ).collect { answer ->
                _validationState.value = answer
            }
        }
    }

}
