/*
 * One vote, identifying the voter by user id and name.
 */
package com.syvivio.domain.publications

data class SurveyVote(
    val userId: String,
    val userName: String,
)
