/*
 * Converts between the stored UserEntity and the domain User in both directions. Enums are stored
 * as name strings, dates go through the toEpochMilliseconds and toLocalDateTime extensions, and
 * team invitations use the team mappers per element. The two functions mirror each other, so a
 * field added to one belongs in the other.
 */
package com.syvivio.datasource.local.user

import com.syvivio.datasource.local.team.toBo
import com.syvivio.datasource.local.team.toEntity
import com.syvivio.domain.State
import com.syvivio.domain.SubscriptionType
import com.syvivio.domain.User
import com.syvivio.domain.extensions.toEpochMilliseconds
import com.syvivio.domain.extensions.toLocalDateTime

/**
 * Enum fields are read back with fromName, so the stored strings must match what toEntity writes
 * with name.
 */
fun UserEntity.toBo(): User {
    return User(
        email = email,
        name = name,
        subscriptionType = SubscriptionType.fromName(subscriptionType),
        subscriptionExpireAt = subscriptionExpireAt.toLocalDateTime(),
        createdAt = createdAt.toLocalDateTime(),
        updatedAt = updatedAt.toLocalDateTime(),
        teamInvitations = teamInvitations?.map { it.toBo() },
        state = State.fromName(state),
    )
}

/**
 * A null invitation list stays null rather than becoming empty, the same as in toBo.
 */
fun User.toEntity(): UserEntity {
    return UserEntity(
        email = email,
        name = name,
        subscriptionType = subscriptionType.name,
        subscriptionExpireAt = subscriptionExpireAt.toEpochMilliseconds(),
        createdAt = createdAt.toEpochMilliseconds(),
        updatedAt = updatedAt.toEpochMilliseconds(),
        teamInvitations = teamInvitations?.map { it.toEntity() },
        state = state.name
    )
}
