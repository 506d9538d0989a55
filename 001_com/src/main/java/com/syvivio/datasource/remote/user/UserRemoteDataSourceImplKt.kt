/*
 * Converts a user and its notification preferences between network DTOs and domain models. Enum
 * fields cross as their names through fromName and name, date fields cross as strings through
 * parseToLocalDateTime and toFormattedString, and team invitations are mapped one by one with the
 * teams package mappers, with null kept as null.
 */
@file:JvmName("UserRemoteDataSourceImplKt")

package com.syvivio.datasource.remote.user

import com.syvivio.datasource.remote.teams.toBo
import com.syvivio.datasource.remote.teams.toDto
import com.syvivio.domain.NotificationPreferences
import com.syvivio.domain.State
import com.syvivio.domain.SubscriptionType
import com.syvivio.domain.User
import com.syvivio.domain.extensions.parseToLocalDateTime
import com.syvivio.domain.extensions.toFormattedString

/**
 * teamInvitations stays null when the DTO has none rather than becoming an empty list, while
 * notificationPreferences is mapped without a null check.
 */
fun UserDto.toBo() = User(
    email = email,
    name = name,
    subscriptionType = SubscriptionType.fromName(subscriptionType),
    subscriptionExpireAt = subscriptionExpireAt.parseToLocalDateTime(),
    createdAt = createdAt.parseToLocalDateTime(),
    updatedAt = updatedAt.parseToLocalDateTime(),
    teamInvitations = teamInvitations?.map { it.toBo() },
    state = State.fromName(state),
    onboardingCompleted = onboardingCompleted,
    notificationPreferences = notificationPreferences.toBo()
)

// onboardingCompleted is left to the DTO's default value.
fun User.toDto() = UserDto(
    email = email,
    name = name,
    subscriptionType = subscriptionType.name,
    subscriptionExpireAt = subscriptionExpireAt.toFormattedString(),
    createdAt = createdAt.toFormattedString(),
    updatedAt = updatedAt.toFormattedString(),
    teamInvitations = teamInvitations?.map { it.toDto() },
    state = state.name,
    notificationPreferences = notificationPreferences.toDto()
)

/**
 * Copies the three flags one to one, and NotificationPreferences.toDto below is its exact inverse.
 */
fun NotificationPreferencesDto.toBo() = NotificationPreferences(
    scheduleEvents = scheduleEvents,
    teamInvitations = teamInvitations,
    generalAnnouncements = generalAnnouncements
)

fun NotificationPreferences.toDto() = NotificationPreferencesDto(
    scheduleEvents = scheduleEvents,
    teamInvitations = teamInvitations,
    generalAnnouncements = generalAnnouncements
)
