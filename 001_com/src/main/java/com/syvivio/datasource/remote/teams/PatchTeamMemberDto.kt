/*
 * Serializable body holding one required role string with no default.
 */
package com.syvivio.datasource.remote.teams

import kotlinx.serialization.Serializable

@Serializable
public data class PatchTeamMemberDto(
    val role: String,
)
