/*
 * Holds the Notifications screen state in one StateFlow that two paths change. load fetches the
 * current user and replaces the state with their notification preferences. Each setter copies the
 * shown preferences with one flag changed and passes them to save, which shows the change at once,
 * sends it, then adopts the server's preferences or undoes the change. Both paths run on
 * Dispatchers.Default in viewModelScope, so their work stops when the ViewModel is cleared.
 */
package com.syvivio.presentation.features.setting

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syvivio.domain.NotificationPreferences
import com.syvivio.domain.base.Answer
import com.syvivio.usecases.users.GetMeUseCase
import com.syvivio.usecases.users.UpdateNotificationPreferencesUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class NotificationsViewModel(
    private val getMeUseCase: GetMeUseCase,
    private val updateNotificationPreferencesUseCase: UpdateNotificationPreferencesUseCase,
) : ViewModel() {

    private val _state = MutableStateFlow(NotificationsUiState())
    val state: StateFlow<NotificationsUiState> = _state.asStateFlow()

    /**
     * Loads the user's current notification preferences.
     */
    fun load() {
        // Clears loadFailed first, so a retry after a failure shows loading again; a Success
        // builds a fresh state, which also resets isSaving to false.
        viewModelScope.launch(Dispatchers.Default) {
            _state.value = _state.value.copy(isLoading = true, loadFailed = false)
            // Loading answers leave the state untouched, and any answer other than Success or
            // Loading counts as a failed load while keeping the preferences already shown.
            getMeUseCase().collect { answer ->
                when (answer) {
                    is Answer.Success -> _state.value = NotificationsUiState(
                        preferences = answer.data.notificationPreferences,
                        isLoading = false,
                        isLoaded = true,
                        loadFailed = false,
                    )
                    is Answer.Loading -> Unit
                    else -> _state.value = _state.value.copy(
                        isLoading = false,
                        loadFailed = true,
                    )
                }
            }
        }
    }

    fun setScheduleEvents(enabled: Boolean) {
        // Built from the preferences currently shown, which may include an earlier toggle whose
        // save has not answered yet.
        save(_state.value.preferences.copy(scheduleEvents = enabled))
    }

    fun setTeamInvitations(enabled: Boolean) {
        save(_state.value.preferences.copy(teamInvitations = enabled))
    }

    fun setGeneralAnnouncements(enabled: Boolean) {
        save(_state.value.preferences.copy(generalAnnouncements = enabled))
    }

    private fun save(updated: NotificationPreferences) {
        // Captured before the optimistic write so a failed save restores exactly what was shown
        // before this toggle, unless a later change has already replaced this one.
        val previous = _state.value.preferences
        // Optimistic update; rolled back on failure.
        _state.value = _state.value.copy(preferences = updated, isSaving = true)
        viewModelScope.launch(Dispatchers.Default) {
            updateNotificationPreferencesUseCase(updated).collect { answer ->
                when (answer) {
                    is Answer.Success -> _state.value = _state.value.copy(
                        // Use the preferences returned by the server.
                        preferences = answer.data.notificationPreferences,
                        isSaving = false,
                    )
                    // Worked case for the failure branch: turning scheduleEvents on, then
                    // teamInvitations on before the first save answers, leaves the state unequal
                    // to the first save's updated value, so a failure of the first save keeps both
                    // changes on screen.
                    Answer.Loading -> Unit
                    else -> _state.value = _state.value.copy(
                        preferences = if (_state.value.preferences == updated) previous else _state.value.preferences,
                        isSaving = false,
                    )
                }
            }
        }
    }
}
