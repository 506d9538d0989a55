/*
 * Holds a user's stored fields; teamInvitations defaults to null, but entities from UserDao carry
 * a list, possibly empty.
 */
package com.syvivio.datasource.local.user

import com.syvivio.datasource.local.team.TeamMemberInvitationEntity

data class UserEntity(
    val email: String,
    val name: String,
    val subscriptionType: String,
    val subscriptionExpireAt: Long,
    val createdAt: Long,
    val updatedAt: Long,
    val teamInvitations: List<TeamMemberInvitationEntity>? = null,
    val state: String,
)
