/*
 * Holds a team's serialized fields, mapping snake_case keys to Kotlin properties with
 * kotlinx.serialization.
 */
package com.syvivio.datasource.remote.teams

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only logoUrl and access have defaults, so decoding input that lacks any other key, including
 * either list, throws by default.
 */
@Serializable
data class TeamDto(
    val id: String,
    val name: String,
    @SerialName("logo_url") val logoUrl: String? = null,
    @SerialName("football_type") val footballType: String,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    val state: String,
    val members: List<TeamMemberDto>,
    @SerialName("member_invitations") val memberInvitations: List<TeamMemberInvitationDto>,
    val access: TeamAccessDto? = null,
)
