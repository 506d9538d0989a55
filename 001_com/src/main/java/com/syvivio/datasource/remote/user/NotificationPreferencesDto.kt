/*
 * Defines the serializable shape of a user's three notification flags, mapped from snake_case JSON
 * keys.
 */
package com.syvivio.datasource.remote.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each flag defaults to true, so a key absent from decoded JSON leaves that notification type
 * enabled.
 */
@Serializable
data class NotificationPreferencesDto(
    @SerialName("schedule_events") val scheduleEvents: Boolean = true,
    @SerialName("team_invitations") val teamInvitations: Boolean = true,
    @SerialName("general_announcements") val generalAnnouncements: Boolean = true,
)
