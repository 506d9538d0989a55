/*
 * Holds one category record for kotlinx.serialization, mapping snake_case keys such as team_id
 * onto camelCase properties.
 */
package com.syvivio.datasource.remote.categories

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only color may be null; the timestamps stay unparsed strings.
 */
@Serializable
data class CategoryDto(
    val id: String,
    @SerialName("team_id") val teamId: String,
    @SerialName("team_unit") val teamUnit: String,
    val name: String,
    val color: Int?,
    val index: Int,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    val state: String,
)
