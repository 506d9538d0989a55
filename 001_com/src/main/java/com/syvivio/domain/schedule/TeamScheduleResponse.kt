/*
 * Pairs one Team with its list of ScheduleEvent entries.
 */
package com.syvivio.domain.schedule

import com.syvivio.domain.Team

data class TeamScheduleResponse(
    val team: Team,
    val events: List<ScheduleEvent>
)
