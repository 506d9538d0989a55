/*
 * Holds a user record decoded with kotlinx.serialization, where SerialName maps the snake_case
 * keys onto camelCase properties.
 */
package com.syvivio.datasource.remote.user

import com.syvivio.datasource.remote.teams.TeamMemberInvitationDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only teamInvitations, onboardingCompleted and notificationPreferences have defaults, so only
 * they may be missing from the input. Any other missing key makes decoding fail, and the
 * timestamps are kept as unparsed strings.
 */
@Serializable
data class UserDto(
    val email: String,
    val name: String,
    @SerialName("subscription_type")
    val subscriptionType: String,
    @SerialName("subscription_expire_at")
    val subscriptionExpireAt: String,
    @SerialName("created_at")
    val createdAt: String,
    @SerialName("updated_at")
    val updatedAt: String,
    @SerialName("team_invitations")
    val teamInvitations: List<TeamMemberInvitationDto>? = null,
    val state: String,
    @SerialName("onboarding_completed")
    val onboardingCompleted: Boolean = false,
    @SerialName("notification_preferences")
    val notificationPreferences: NotificationPreferencesDto = NotificationPreferencesDto()
)
