/*
 * Pairs a user record with a team id, a role string and two timestamps.
 */
package com.syvivio.datasource.local.team

import com.syvivio.datasource.local.user.UserEntity

data class TeamMemberEntity(
    val user: UserEntity,
    val teamId: String,
    val role: String,
    val createdAt: Long,
    val updatedAt: Long
)
