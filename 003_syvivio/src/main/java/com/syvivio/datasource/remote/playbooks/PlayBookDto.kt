/*
 * Maps a playbook from snake_case JSON. plays and gameplan may be missing and default to null.
 */
package com.syvivio.datasource.remote.playbooks

import com.syvivio.datasource.remote.plays.PlayDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field without a default must be present, or decoding the whole playbook fails. A bad
 * gameplan only becomes null.
 */
@Serializable
data class PlayBookDto(
    val id: String,
    @SerialName("team_id") val teamId: String,
    @SerialName("team_unit") val teamUnit: String,
    val name: String,
    val plays: List<PlayDto>? = null,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    val state: String,
    @Serializable(with = NullableGameplanDtoSerializer::class)
    val gameplan: GameplanDto? = null,
)
