/*
 * Immutable user account model holding subscription details, optional pending team invitations and
 * notification settings. Timestamps default to the current UTC time when an instance is built.
 * subscriptionBannerText derives a banner string from the subscription type.
 */
package com.syvivio.domain

import com.syvivio.domain.members.TeamMemberInvitation
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

data class User(
    val email: String,
    val name: String,
    val subscriptionType: SubscriptionType,
    val subscriptionExpireAt: LocalDateTime,
    val createdAt: LocalDateTime = Clock.System.now().toLocalDateTime(TimeZone.UTC),
    val updatedAt: LocalDateTime = Clock.System.now().toLocalDateTime(TimeZone.UTC),
    val teamInvitations: List<TeamMemberInvitation>? = null,
    val state: State,
    val onboardingCompleted: Boolean = false,
    val notificationPreferences: NotificationPreferences = NotificationPreferences()
)
{
    /**
     * Computed on each read: Waitlist, Player and Test show only the email, while Trial, HeadCoach
     * and GeneralManager show the type name and expiry time.
     */
    val subscriptionBannerText: String
        get() = when(subscriptionType) {
            SubscriptionType.Waitlist, SubscriptionType.Player, SubscriptionType.Test -> email
            SubscriptionType.Trial, SubscriptionType.HeadCoach, SubscriptionType.GeneralManager -> "${subscriptionType.name} (expires at $subscriptionExpireAt)"
        }
}
