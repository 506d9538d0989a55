/*
 * Kotlinx serialization shape of a team invitation: numeric id, team id and name, email, and
 * created and updated timestamps as raw strings.
 */
package com.syvivio.datasource.remote.teams

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TeamMemberInvitationDto(
    val id: Long,
    @SerialName("team_id") val teamId: String,
    @SerialName("team_name") val teamName: String,
    val email: String,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
)
