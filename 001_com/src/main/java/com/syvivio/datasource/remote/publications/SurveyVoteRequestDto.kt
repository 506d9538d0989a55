/*
 * Carries the option ids chosen in a survey vote, serialized under the key option_ids and empty by
 * default.
 */
package com.syvivio.datasource.remote.publications

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class SurveyVoteRequestDto(
    @SerialName("option_ids") val optionIds: List<Int> = emptyList(),
)
