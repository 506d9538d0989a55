package com.syvivio.presentation.features.setting

import com.syvivio.domain.NotificationPreferences

/**
 * UI state of the Settings > Notifications screen.
 *
 * Each toggle is applied optimistically and rolled back if the save fails.
 *
 * A failed load is surfaced as [loadFailed].
 */
data class NotificationsUiState(
    val preferences: NotificationPreferences = NotificationPreferences(),
    /** True until the load resolves (success or failure). */
    val isLoading: Boolean = true,
    /** True once preferences have been successfully loaded from the server. */
    val isLoaded: Boolean = false,
    /** True when the load failed. */
    val loadFailed: Boolean = false,
    /** True while a save is in flight. */
    val isSaving: Boolean = false,
)
