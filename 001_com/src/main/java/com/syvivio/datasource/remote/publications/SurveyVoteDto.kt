/*
 * One voter on a survey option, read from the JSON keys user_id and user_name into camelCase
 * properties.
 */
package com.syvivio.datasource.remote.publications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SurveyVoteDto(
    @SerialName("user_id") val userId: String,
    @SerialName("user_name") val userName: String
)
