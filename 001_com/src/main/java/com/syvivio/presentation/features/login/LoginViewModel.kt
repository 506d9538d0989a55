package com.syvivio.presentation.features.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syvivio.domain.base.Answer
import com.syvivio.usecases.LoginUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Signs the user in; null state means no attempt yet.
 */
class LoginViewModel(
    private val loginUseCase: LoginUseCase
) : ViewModel() {

    private var currentJob: Job? = null

    private val _loginState = MutableStateFlow<Answer<String>?>(null)
    val loginState: StateFlow<Answer<String>?> = _loginState.asStateFlow()

    fun login(email: String, password: String) {
        currentJob?.cancel()
        currentJob = viewModelScope.launch(Dispatchers.Default) {
            loginUseCase(LoginUseCase.Params(email = email, password = password)).collect { answer ->
                _loginState.value = answer
            }
        }
    }
}
