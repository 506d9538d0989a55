/*
 * One survey choice, holding its id, its text and its votes, which default to empty.
 */
package com.syvivio.domain.publications

data class SurveyOption(
    val id: Int,
    val text: String,
    val votes: List<SurveyVote> = emptyList(),
)
