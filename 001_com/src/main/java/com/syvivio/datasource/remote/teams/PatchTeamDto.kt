/*
 * Serializable body with an optional team name that defaults to null.
 */
package com.syvivio.datasource.remote.teams

import kotlinx.serialization.Serializable

@Serializable
public data class PatchTeamDto(
    val name: String? = null,
)
