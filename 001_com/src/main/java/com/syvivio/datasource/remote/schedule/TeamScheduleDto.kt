/*
 * Holds one team with its list of schedule events, serializable via kotlinx.serialization.
 */
package com.syvivio.datasource.remote.schedule

import com.syvivio.datasource.remote.teams.TeamDto
import kotlinx.serialization.Serializable

@Serializable
data class TeamScheduleDto(
    val team: TeamDto,
    val events: List<ScheduleEventDto>
)
