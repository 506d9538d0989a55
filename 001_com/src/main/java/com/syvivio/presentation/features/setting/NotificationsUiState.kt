/*
 * Immutable snapshot of the notification screen state: the preferences plus loading and saving
 * flags, all with defaults.
 */
package com.syvivio.presentation.features.setting

import com.syvivio.domain.NotificationPreferences

data class NotificationsUiState(
    val preferences: NotificationPreferences = NotificationPreferences(),
    val isLoading: Boolean = false,
    val isSaving: Boolean = false
)
