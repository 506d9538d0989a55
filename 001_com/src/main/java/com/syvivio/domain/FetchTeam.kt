/*
 * Carries one team together with its optional related content lists, a required fetch time and
 * optional coaching-limit text; every list defaults to null rather than empty.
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
    val coachingLimitedMessage: String? = null,
    val coachingLimitedReason: String? = null,
)
