/*
 * Access state where level and currentPlan must be present when decoding.
 */
package com.syvivio.datasource.remote.teams

import kotlinx.serialization.Serializable

@Serializable
public data class TeamAccessDto(
    val level: String,
    val reason: String? = null,
    val currentPlan: String,
    val message: String? = null,
) {
    /**
     * Exact, case-sensitive match, so any other level is not limited.
     */
    public val isLimited: Boolean get() = level == "limited"
}
