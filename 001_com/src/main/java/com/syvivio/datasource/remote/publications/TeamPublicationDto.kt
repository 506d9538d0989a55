/*
 * Decoded from snake_case JSON keys. When absent, description and allowsMultipleSelection default
 * to null and options to an empty list; the other fields are required.
 */
package com.syvivio.datasource.remote.publications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TeamPublicationDto(
    val id: Int,
    @SerialName("team_id") val teamId: String,
    @SerialName("user_id") val userId: String,
    val type: String,
    val title: String,
    val description: String? = null,
    @SerialName("allows_multiple_selection") val allowsMultipleSelection: Boolean? = null,
    val options: List<SurveyOptionDto> = emptyList(),
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
)
