/*
 * Holds the notification settings screen state as a read-only StateFlow that the view models below
 * update. load() fetches the current user's preferences and fills the state. Each setter copies
 * the current preferences with one field changed and passes them to save(). save() shows the
 * change at once, then runs the update use case, and either keeps the returned preferences or puts
 * back the earlier ones.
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

    fun load() {
        viewModelScope.launch(Dispatchers.Default) {
            // The loading flag is set before collecting, and Loading answers leave the state
            // untouched, so the flag stays on until a final answer arrives.
            _state.value = _state.value.copy(isLoading = true)
            getMeUseCase().collect {
                when (it) {
                    is Answer.Success -> {
                        // This builds a new state instead of copying the old one, so any field not
                        // named here goes back to its default.
                        _state.value = NotificationsUiState(
                            preferences = it.data.notificationPreferences,
                            isLoading = false,
                        )
                    }
                    is Answer.Loading -> Unit
                    else -> _state.value = _state.value.copy(isLoading = false)
                }
            }
        }
    }

    /**
     * Setters read the preferences currently in the state, including unconfirmed ones, so two
     * quick toggles build on each other.
     */
    fun setScheduleEvents(enabled: Boolean) =
        save(_state.value.preferences.copy(scheduleEvents = enabled))

    fun setTeamInvitations(enabled: Boolean) =
        save(_state.value.preferences.copy(teamInvitations = enabled))

    fun setGeneralAnnouncements(enabled: Boolean) =
        save(_state.value.preferences.copy(generalAnnouncements = enabled))

    // Applies the change right away and restores the previous preferences if the update fails.
    private fun save(updated: NotificationPreferences) {
        // This snapshot is taken before the change is shown. For example, if scheduleEvents was
        // true and is set to false, a failed update sets it back to true.
        val previous = _state.value.preferences
        _state.value = _state.value.copy(preferences = updated, isSaving = true)
        viewModelScope.launch(Dispatchers.Default) {
            updateNotificationPreferencesUseCase(updated).collect {
                when (it) {
                    is Answer.Success -> _state.value = _state.value.copy(
                        preferences = it.data.notificationPreferences,
                        isSaving = false,
                    )
                    is Answer.Loading -> Unit
                    else -> _state.value = _state.value.copy(
                        preferences = previous,
                        isSaving = false,
                    )
                }
            }
        }
    }
}
