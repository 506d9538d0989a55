/*
 * A stored team publication with creation and update times; description, the selection flag and
 * options are optional and default to null or an empty list.
 */
package com.syvivio.domain.publications

import kotlinx.datetime.LocalDateTime

data class TeamPublication(
    val id: Int,
    val teamId: String,
    val userId: String,
    val type: TeamPublicationType,
    val title: String,
    val description: String? = null,
    val allowsMultipleSelection: Boolean? = null,
    val options: List<SurveyOption> = emptyList(),
    val createdAt: LocalDateTime,
    val updatedAt: LocalDateTime,
)
