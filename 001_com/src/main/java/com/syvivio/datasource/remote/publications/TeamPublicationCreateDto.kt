/*
 * Holds the fields for creating a team publication, with team_id and allows_multiple_selection as
 * serialized key names.
 */
package com.syvivio.datasource.remote.publications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only teamId, type and title must be given; the other fields default to null or an empty list.
 */
@Serializable
data class TeamPublicationCreateDto(
    @SerialName("team_id") val teamId: String,
    val type: String,
    val title: String,
    val description: String? = null,
    @SerialName("allows_multiple_selection") val allowsMultipleSelection: Boolean? = null,
    val options: List<String> = emptyList(),
)
