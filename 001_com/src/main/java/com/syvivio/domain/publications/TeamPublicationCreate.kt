/*
 * Creation input where options are plain texts, and id, userId and timestamps are absent.
 */
package com.syvivio.domain.publications

data class TeamPublicationCreate(
    val teamId: String,
    val type: TeamPublicationType,
    val title: String,
    val description: String? = null,
    val allowsMultipleSelection: Boolean? = null,
    val options: List<String> = emptyList(),
)
