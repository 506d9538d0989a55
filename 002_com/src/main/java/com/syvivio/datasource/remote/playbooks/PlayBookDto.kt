/*
 * Defines the JSON shape of a playbook for kotlinx.serialization, mapping snake_case keys to
 * Kotlin properties.
 */
package com.syvivio.datasource.remote.playbooks

import com.syvivio.datasource.remote.plays.PlayDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Plays, gameplan, version and numbering may be missing from input and then take their defaults
 * (null, or 0 for version); gameplan is read through NullableGameplanDtoSerializer.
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
    val version: Int = 0,
    val numbering: PlayNumberingDto? = null,
)
