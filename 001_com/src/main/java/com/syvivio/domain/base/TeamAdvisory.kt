package com.syvivio.domain.base

/**
 * An informational notice for one team.
 */
data class TeamAdvisory(val teamId: String, val message: String, val reason: String?)
