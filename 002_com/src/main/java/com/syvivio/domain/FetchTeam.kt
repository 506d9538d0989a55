/*
 * Bundles one fetched team with optional related lists, the time of the fetch, an optional Long
 * cursor, and an optional coaching-limit message and reason.
 */
package com.syvivio.domain

import kotlinx.datetime.LocalDateTime

data class FetchTeam(
    val team: Team,
    val categories: List<Category>? = null,
    val routes: List<Route>? = null,
    val formations: List<Formation>? = null,
    val plays: List<Play>? = null,
    val playbooks: List<PlayBook>? = null,
    val combos: List<Combo>? = null,
    val lastFetchTime: LocalDateTime,
    val cursor: Long? = null,
    val coachingLimitedMessage: String? = null,
    val coachingLimitedReason: String? = null,
)
