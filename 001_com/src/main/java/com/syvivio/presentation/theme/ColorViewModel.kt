package com.syvivio.presentation.theme

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.teams.GetUsedColorsInTeamUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ColorViewModel(
    private val getUsedColorsUseCase: GetUsedColorsInTeamUseCase
) : ViewModel() {
    /**
     * Begins in Loading before getUsedColors is called, so collectors see Loading first rather
     * than an empty list.
     */
    private val _usedColorsInTeamState = MutableStateFlow<Answer<List<Color>>>(Answer.Loading)
    val usedColorsInTeamState: StateFlow<Answer<List<Color>>> = _usedColorsInTeamState
        .asStateFlow()

    private var usedColorsJob: Job? = null

    fun getUsedColors(teamId: String) {
        // Every call cancels the previous collection before starting a new one, so only the
        // latest team's flow writes to the state; it stops when the ViewModel is cleared.
        usedColorsJob?.cancel()
        usedColorsJob = viewModelScope.launch {
            getUsedColorsUseCase.invoke(teamId).collect {
                _usedColorsInTeamState.value = it
            }
        }
    }
}
