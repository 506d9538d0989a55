/*
 * Survey option whose votes deserialize as an empty list when the field is absent.
 */
package com.syvivio.datasource.remote.publications

import kotlinx.serialization.Serializable

@Serializable
data class SurveyOptionDto(
    val id: Int,
    val text: String,
    val votes: List<SurveyVoteDto> = emptyList()
)
