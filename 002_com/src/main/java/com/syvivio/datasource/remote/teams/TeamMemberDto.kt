/*
 * Kotlinx serialization shape of a team membership: nested user, team id, role, and created and
 * updated timestamps kept as raw strings under snake_case keys.
 */
package com.syvivio.datasource.remote.teams

import com.syvivio.datasource.remote.user.UserDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TeamMemberDto(
    val user: UserDto,
    @SerialName("team_id") val teamId: String,
    val role: String,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
)
