/*
 * Carries the kotlinx.serialization payload for fetching one team: the team and lastFetchTime must
 * be present, while each collection, the cursor and the access data are optional.
 */
package com.syvivio.datasource.remote.teams

import com.syvivio.datasource.remote.categories.CategoryDto
import com.syvivio.datasource.remote.combos.ComboDto
import com.syvivio.datasource.remote.formations.FormationDto
import com.syvivio.datasource.remote.playbooks.PlayBookDto
import com.syvivio.datasource.remote.plays.PlayDto
import com.syvivio.datasource.remote.routes.RouteDto
import kotlinx.serialization.Serializable

/**
 * Optional fields default to null, so JSON without those keys still decodes; a null list therefore
 * differs from an empty one.
 */
@Serializable
data class FetchTeamDto(
    val team: TeamDto,
    val categories: List<CategoryDto>? = null,
    val routes: List<RouteDto>? = null,
    val formations: List<FormationDto>? = null,
    val plays: List<PlayDto>? = null,
    val playbooks: List<PlayBookDto>? = null,
    val combos: List<ComboDto>? = null,
    val lastFetchTime: String,
    val cursor: Long? = null,
    val access: TeamAccessDto? = null
)
